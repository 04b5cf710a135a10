/*
 * Holds two fixed composable lambdas for home-screen lazy lists: one draws a dot separator and the
 * other draws a skeleton pagination row.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import np.com.geniussystems.android.stb.nettvprime.ui.components.CinePlusPaginationSkeletonRow
import np.com.geniussystems.android.stb.nettvprime.ui.components.DotSeparator
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
object HomeScreenComposables {
    val spacerContent: @Composable () -> Unit = {
        DotSeparator(4.swdp.value)
    }
    /**
     * Its receiver is LazyItemScope, so it fits a lazy list's item slot.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        CinePlusPaginationSkeletonRow()
    }
}
