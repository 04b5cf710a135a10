/*
 * Holds two fixed composable lambdas: a header drawing a dot separator sized from sws(4), and a
 * list item body showing a pagination skeleton row.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import np.com.geniussystems.android.stb.nettvprime.ui.components.DotSeparator
import np.com.geniussystems.android.stb.nettvprime.ui.components.CinePlusPaginationSkeletonRow as cinePlusPaginationSkeletonRow
import np.com.geniussystems.android.stb.nettvprime.utils.sws
object ShowsScreenComposables {

    /**
     * Both lambdas are built once and shared across recompositions.
     */
    val headerContent: @Composable () -> Unit = {
        DotSeparator(sws(4).value)
    }
    /**
     * The LazyItemScope receiver lets this lambda fill lazy list item slots, although its body
     * does not use the scope.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        cinePlusPaginationSkeletonRow()
    }
}
