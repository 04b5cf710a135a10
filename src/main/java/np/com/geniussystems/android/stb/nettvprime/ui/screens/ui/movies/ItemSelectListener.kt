/*
 * Handles a click on an item in one category row. It releases the player, clears the top loading
 * flag and logs a "select_item" event. It then records the row and item position in HomeViewModel,
 * hands the item to DetailScreenViewModel and moves focus to the category list. Finally it calls
 * onCategoryClick with the category name.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import domain.Category
import domain.CinePlusItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

class ItemSelectListener(
    private val cinePlusViewModel: CinePlusViewModel,
    private val category: Category,
    private val homeViewModel: HomeViewModel,
    private val categoryIndex: Int,
    private val detailScreenViewModel: DetailScreenViewModel,
    private val onCategoryClick: (String) -> Unit
) : (CinePlusItem) -> Unit {
    override fun invoke(item: CinePlusItem) {
        onItemSelected(item)
    }

    fun onItemSelected(item: CinePlusItem) {
        cinePlusViewModel.releasePlayer()
        cinePlusViewModel.setTopLoading(false)
        cinePlusViewModel.logEvent(
            "select_item", mapOf(
                "item_name" to item.name.toString(),
                "category_name" to category.name,
                "service_type" to "cineplus",
                "page_name" to "CinePlusMovies"
            )
        )
        homeViewModel.setFocusedIndex(categoryIndex)
        // indexOf gives -1 when the item is not in category.items. If the item appears twice, it
        // gives the first match.
        homeViewModel.setSelectedIndex(
            categoryIndex,
            category.items.indexOf(item)
        )
        detailScreenViewModel.setCurrentItem(item)
        homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
        // The callback runs last, so by then any code it triggers sees the updated index, current
        // item and focus target.
        onCategoryClick(category.name)
    }
}
