/*
 * Receives a Boolean flag for this row. When it is true, it takes the item in the active row at
 * the position stored for this index, passes that item's XLARGE_16_9 image URL and the item to the
 * view model, and marks this index as focused. A false value does nothing.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import androidx.compose.runtime.MutableIntState
import domain.Category
import kotlin.jvm.functions.Function1
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

internal class ThumbnailSelector(
    private val cinePlusViewModel: CinePlusViewModel,
    private val homeViewModel: HomeViewModel,
    private val index: Int,
    private val categories: List<Category>,
    private val activeRowIndex: MutableIntState
) : Function1<Boolean, Unit> {
    override fun invoke(selected: Boolean) {
        if (selected) {
            // Both lookups index directly, so a row or position out of range throws. With active
            // row 2 and stored position 4, the item taken is categories[2].items[4].
            val selectedItem = categories[readActiveRowIndex(activeRowIndex)].items[homeViewModel.getSelectedIndices()[index].toInt()]
            // singleOrNull yields null when zero or several XLARGE_16_9 thumbnails match, and
            // orEmpty then passes an empty text, which means no image.
            val thumbnailUrl = selectedItem.thumbnails
                ?.singleOrNull { it.type == ThumbnailType.XLARGE_16_9.value }
                ?.url
                .orEmpty()
            cinePlusViewModel.setItemImageUrl(thumbnailUrl)
            cinePlusViewModel.selectItem(selectedItem)
            homeViewModel.setFocusedIndex(index)
        }
    }
}

/**
 * File-private, so it does not clash with the same-named helper in KeyEventHandler.kt.
 */
private fun readActiveRowIndex(state: MutableIntState): Int = state.intValue
