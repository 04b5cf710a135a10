/*
 * Moves focus one item to the right within a row of focusable items. It writes the new column
 * through writeScrollIndex before asking that column's FocusRequester for focus, and an instance
 * can be passed wherever a no-argument callback is expected.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import domain.ItemDomain

internal class FocusNextItemAction(
    private val wrapAround: Boolean,
    private val columnIndex: Int,
    private val items: List<ItemDomain>,
    private val wrapColumnIndex: Int,
    private val scope: RowScope,
    private val scrollIndexState: MutableIntState,
    private val rowFocusRequesters: List<List<FocusRequester>>,
    private val rowIndex: Int,
) : () -> Unit {
    // From the last item, focus jumps to wrapColumnIndex when wrapAround is set.
    override fun invoke() {
        // For example, with 5 items (lastIndex 4) and wrapColumnIndex 0, column 4 goes to 0 and
        // column 2 goes to 3. Column 4 without wrapAround does nothing, and neither does any
        // column of an empty list.
        if (wrapAround && columnIndex == items.lastIndex) {
            writeScrollIndex(scrollIndexState, wrapColumnIndex)
            // Any exception from indexing or from requestFocus is discarded, so the scroll index
            // written above stays even when focus does not move.
            runCatching { rowFocusRequesters[rowIndex][wrapColumnIndex].requestFocus() }
        } else if (columnIndex < items.lastIndex) {
            writeScrollIndex(scrollIndexState, columnIndex + 1)
            runCatching { rowFocusRequesters[rowIndex][columnIndex + 1].requestFocus() }
        }
    }
}
