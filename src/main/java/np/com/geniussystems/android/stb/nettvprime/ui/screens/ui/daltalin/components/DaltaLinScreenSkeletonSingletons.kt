/*
 * Keeps skeleton loading rows as single object-level lambdas, so lazy lists that pass them to item
 * or items reuse the same instances on every recomposition. itemsLambda ignores its Int index.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import np.com.geniussystems.android.stb.nettvprime.ui.components.ListItemShimmerLoading
import np.com.geniussystems.android.stb.nettvprime.ui.components.SkeletonBlock

internal object DaltaLinScreenSkeletonSingletons {
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        SkeletonBlock()
    }

    val itemsLambda: @Composable LazyItemScope.(Int) -> Unit = {
        ListItemShimmerLoading()
    }
}
