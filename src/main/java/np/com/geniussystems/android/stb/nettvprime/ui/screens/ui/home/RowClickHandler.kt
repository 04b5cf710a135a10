/*
 * On a row-level click, releases the player, moves focus to the category list, saves the clicked
 * position for this row and then reports the category's numeric id and name to the caller.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import domain.Category
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

internal class RowClickHandler(
    private val viewModel: CinePlusViewModel,
    private val homeViewModel: HomeViewModel,
    private val index: Int,
    private val category: Category,
    private val onRowClick: (Int, String) -> Unit,
) : (Int) -> Unit {

    fun onRowIndexClicked(i: Int) {
        viewModel.releasePlayer()
        viewModel.setTopLoading(false)
        homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
        // The passed position i is stored under this row's index before the callback runs.
        homeViewModel.setSelectedIndex(index, i)
        val categoryId = category.id.toDouble().toInt().toString()
        // category.id must read as a number here, or toDouble throws; "12.0" becomes 12, and fractions
        // are dropped, so 12.9 also gives 12.
        onRowClick(category.id.toDouble().toInt(), category.name)
    }

    override fun invoke(p1: Int) {
        onRowIndexClicked(p1)
    }
}
