/*
 * Handles a click on an item in one shows row. It releases the player, clears the top loading
 * flag, moves focus to the category list, records the row and item position, and then passes the
 * category's numeric id and name to onSelect. An instance is handed out directly as an (Int) ->
 * Unit callback.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import domain.Category
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

internal class ShowsItemClickHandler(
    private val cinePlusViewModel: CinePlusViewModel,
    private val homeViewModel: HomeViewModel,
    private val rowIndex: Int,
    private val category: Category,
    private val onSelect: (Int, String) -> Unit,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        cinePlusViewModel.releasePlayer()
        cinePlusViewModel.setTopLoading(false)
        homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
        // index is the clicked item's position within the row fixed by rowIndex.
        homeViewModel.setSelectedIndex(rowIndex, index)
        @Suppress("UNUSED_EXPRESSION")
        (category.id as Double).toInt().toString()
        // The id is accepted as any Number and truncated toward zero, so 12.0 gives 12 and 12.7
        // also gives 12.
        onSelect((category.id as Number).toDouble().toInt(), category.name)
    }
}
