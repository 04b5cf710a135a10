/*
 * Reacts to a movie being picked in one category row: it stops playback, clears the top loading
 * flag, moves home focus and selection, then passes the category upward.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import domain.Category

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

/**
 * Handles movie selection interactions.
 */
class MovieSelectionCallback(
    private val model: CinePlusViewModel,
    private val homeViewModel: HomeViewModel,
    private val index: Int,
    private val category: Category,
    private val onItemClick: (Int, String) -> Unit
) : (Int) -> Unit {
    override fun invoke(movieIndex: Int) {
        model.releasePlayer()
        model.setTopLoading(false)
        homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
        // Pairs the row index fixed at construction with the picked movie's index.
        homeViewModel.setSelectedIndex(index, movieIndex)
        (category.id as Double).toInt().toString()
        // The id cast throws unless the id is a Double; 12.0 is sent as 12.
        onItemClick((category.id as Double).toInt(), category.name)
    }
}
