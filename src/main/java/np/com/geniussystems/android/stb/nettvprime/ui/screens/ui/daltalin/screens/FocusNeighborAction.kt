/*
 * Invoked as a callback, it moves focus from currentIndex to the next item in the same row. When
 * looping is on and the current item is the last, it jumps instead to the captured column.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import domain.ItemDomain

internal class FocusNeighborAction(
    private val loopEnabled: Boolean,
    private val currentIndex: Int,
    private val items: List<ItemDomain>,
    private val column: Int,
    private val scrollState: RowScope,
    private val scrollIndex: MutableIntState,
    private val focusRequesters: List<List<FocusRequester>>,
    private val row: Int,
) : () -> Unit {

    override fun invoke() {
        focusNeighbor()
    }

    /**
     * For example, with 5 items (lastIndex 4), index 2 moves to 3. Index 4 with looping goes to
     * column. Index 4 without looping, or any larger index, does nothing.
     */
    private fun focusNeighbor() {
        when {
            loopEnabled && currentIndex == items.lastIndex -> {
                // The scroll index is written before the focus request, so it keeps its new value
                // even if the request fails; runCatching absorbs that failure or an out-of-range
                // lookup.
                writeScrollIndex(scrollIndex, column)
                runCatching {
                    focusRequesters[row][column].requestFocus()
                }
            }
            currentIndex < items.lastIndex -> {
                writeScrollIndex(scrollIndex, currentIndex + 1)
                runCatching {
                    focusRequesters[row][currentIndex + 1].requestFocus()
                }
            }
        }
    }
}
