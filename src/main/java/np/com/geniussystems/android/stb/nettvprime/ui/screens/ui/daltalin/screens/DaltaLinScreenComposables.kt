package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import np.com.geniussystems.android.stb.nettvprime.ui.components.CinePlusPaginationSkeletonRow as DaltaLinPlaceholder

/**
 * Contains pre-defined composable lambdas for DaltaLinScreen.
 */
object DaltaLinScreenComposables {

    /**
     * Lazy list item lambda that shows a placeholder.
     */
    val screenItemLambda: @Composable LazyItemScope.() -> Unit = {
        DaltaLinPlaceholder()
    }
}
