package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import np.com.geniussystems.android.stb.nettvprime.ui.components.CinePlusPaginationSkeletonRow as DaltaLinPlaceholder

/**
 * Contains lambda definitions for DaltaLinBrowseByGenreScreen
 */
object DaltaLinBrowseByGenreComposables {

    /**
     * Lazy list item lambda that shows a placeholder.
     */
    val gridItemSkeletonLambda: @Composable LazyItemScope.() -> Unit = {
        DaltaLinPlaceholder()
    }
}
