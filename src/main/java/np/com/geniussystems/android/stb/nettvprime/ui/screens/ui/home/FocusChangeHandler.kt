/*
 * When a home-screen row gains focus, this picks a category and the item saved as that row's
 * selection. It then hands the item and its 16:9 extra-large image URL to the CinePlus view model
 * and records the row as focused. The category comes from the shared active row index, but the
 * saved selection and the focused index use this row's own index. Losing focus does nothing.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import androidx.compose.runtime.MutableIntState
import domain.Category
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

internal class FocusChangeHandler(
    private val index: Int,
    private val categories: List<Category>,
    private val fallbackCategory: Category,
    private val homeViewModel: HomeViewModel,
    private val activeRowIndex: MutableIntState,
    private val viewModel: CinePlusViewModel,
) : (Boolean) -> Unit {

    fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // An out-of-range active row falls back to this row's own index
            val categoryIndex = getActiveRowIndex(activeRowIndex).takeIf { it in categories.indices } ?: index
            val category = categories.getOrNull(categoryIndex) ?: fallbackCategory
            // The saved index is clamped into the item range: with 5 items a stored 9 becomes 4.
            // With no items the upper bound is coerced to 0, getOrNull returns null, and no view
            // model is updated.
            val selectedIndex = homeViewModel.getSelectedIndices().getOrNull(index)
                ?.coerceIn(0, category.items.lastIndex.coerceAtLeast(0)) ?: 0
            val item = category.items.getOrNull(selectedIndex)
            item?.let {
                val imageUrl =
                    it.images?.singleOrNull { it.type == ThumbnailType.XLARGE_16_9.value }?.url
                viewModel.setItemImageUrl(imageUrl.orEmpty())
                "FocusedItem $item"
                viewModel.selectItem(it)
                homeViewModel.setFocusedIndex(index)
            }
        }
    }

    override fun invoke(p1: Boolean) = onFocusChanged(p1)
}

private fun getActiveRowIndex(state: MutableIntState): Int = state.intValue
