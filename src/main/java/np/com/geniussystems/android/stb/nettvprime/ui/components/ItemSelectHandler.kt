/*
 * Acts on selecting a row item: if the focused entry's type is "view_more", onViewMore gets its
 * index; otherwise that entry is stored as selectedItem.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import domain.CinePlusItem

class ItemSelectHandler(
    private val items: List<CinePlusItem>,
    private val onViewMore: (Int) -> Unit,
    private val focusedIndex: MutableIntState,
    private val selectedItem: MutableState<CinePlusItem?>
) : (CinePlusItem) -> Unit {

    override fun invoke(item: CinePlusItem) {
        onItemClick(item)
    }

    private fun onItemClick(item: CinePlusItem) {
        // Uses focusedIndex, not the item argument, and fails if the index is outside items.
        if (items[focusedIndex.value].type == "view_more") {
            onViewMore(focusedIndex.value)
        } else {
            selectedItem.value = items[focusedIndex.value]
        }
    }
}
