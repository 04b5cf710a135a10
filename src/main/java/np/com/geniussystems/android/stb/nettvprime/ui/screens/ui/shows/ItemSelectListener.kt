/*
 * Handles selecting an item in a category row. It logs a select_item analytics event with the item
 * and category names, and records this row as focused and the item's position as selected. It then
 * passes the item to the detail screen, moves focus to the category list, and finally reports the
 * category name to the caller.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import domain.Category
import domain.CinePlusItem
import kotlin.jvm.functions.Function1
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

internal class ItemSelectListener(
    private val cinePlusViewModel: CinePlusViewModel,
    private val category: Category,
    private val homeViewModel: HomeViewModel,
    private val index: Int,
    private val detailScreenViewModel: DetailScreenViewModel,
    private val onCategorySelected: Function1<String, Unit>
) : Function1<CinePlusItem, Unit> {
    /**
     * The player is released and the trailer loading cleared before the detail item is set and the
     * callback runs.
     */
    override fun invoke(item: CinePlusItem) {
        cinePlusViewModel.releasePlayer()
        cinePlusViewModel.setTopLoading(false)
        val eventParams = mapOf(
            "item_name" to item.name.toString(),
            "category_name" to category.name,
            "service_type" to "cineplus",
            "page_name" to "CinePlusShows",
        )
        cinePlusViewModel.logEvent("select_item", eventParams)
        homeViewModel.setFocusedIndex(index)

        // indexOf matches by equals and returns the first match, or -1 when the item is not in
        // category.items.
        homeViewModel.setSelectedIndex(index, category.items.indexOf(item))
        detailScreenViewModel.setCurrentItem(item)
        homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)

        onCategorySelected(category.name)
    }
}
