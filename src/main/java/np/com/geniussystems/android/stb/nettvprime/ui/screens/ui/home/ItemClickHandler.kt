/*
 * Handles an item click in a category row. It stops playback, logs a select_item analytics event,
 * records the row and item position in the home view model, sets the item for the detail screen
 * and moves focus to the category list. Finally it passes the category name to the caller's
 * callback.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import domain.Category
import domain.CinePlusItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

internal class ItemClickHandler(
    private val viewModel: CinePlusViewModel,
    private val category: Category,
    private val homeViewModel: HomeViewModel,
    private val index: Int,
    private val detailViewModel: DetailScreenViewModel,
    private val onCategoryClick: (String) -> Unit,
) : (CinePlusItem) -> Unit {

    fun onItemClicked(item: CinePlusItem) {
        viewModel.releasePlayer()
        viewModel.setTopLoading(false)
        viewModel.logEvent(
            "select_item", mapOf(
                "item_name" to "${item.name}",
                "category_name" to category.name,
                "service_type" to "cineplus",
                "page_name" to "CinePlus"
            )
        )
        homeViewModel.setFocusedIndex(index)
        // indexOf compares with equals and gives -1 for an item not in this category, and that -1
        // is stored as is.
        homeViewModel.setSelectedIndex(index, category.items.indexOf(item))
        detailViewModel.setCurrentItem(item)
        homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
        // The callback runs last, after every view model update above.
        onCategoryClick(category.name)
    }

    override fun invoke(p1: CinePlusItem) {
        onItemClicked(p1)
    }
}
