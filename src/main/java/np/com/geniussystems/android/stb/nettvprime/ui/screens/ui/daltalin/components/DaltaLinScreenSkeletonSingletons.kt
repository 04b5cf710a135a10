package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object DaltaLinScreenSkeletonSingletons {
    /**
     * Held once so every list passes the same lambda instance.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        SkeletonItem()
    }

    val itemsLambda: @Composable LazyItemScope.(Int) -> Unit = {
        SkeletonListItem()
    }
}
