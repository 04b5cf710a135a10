/*
 * Moves a row one column back. It stores columnIndex - 1 through setScrollIndex, then asks the
 * requester at that row and column for focus.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

private class FocusRequestAction(
    private val columnIndex: Int,
    private val lazyListState: LazyListState,
    private val scrollIndex: MutableIntState,
    private val focusRequesters: List<List<FocusRequester>>,
    private val rowIndex: Int,
) : () -> Unit {
    override fun invoke() {
        setScrollIndex(scrollIndex, columnIndex - 1)
        // Any failure while requesting focus is ignored.
        runCatching {
            // An out-of-range index, such as -1 when columnIndex is 0, or a failing requestFocus
            // is caught. Only the scroll index change then remains.
            focusRequesters[rowIndex][columnIndex - 1].requestFocus()
        }
    }
}
