package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import np.com.geniussystems.android.stb.nettvprime.ui.components.CinePlusPaginationSkeletonRow as cinePlusPaginationSkeletonRow

/**
 * Renders the pagination skeleton row as a list item of MoviesScreen.
 */
object MoviesScreenItemContent {

    /**
     * Every item renders the same skeleton row, whatever its position in the list.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        cinePlusPaginationSkeletonRow()
    }
}
