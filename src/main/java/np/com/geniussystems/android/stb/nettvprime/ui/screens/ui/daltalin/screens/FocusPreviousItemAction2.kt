/*
 * Moves focus one item to the left within a row, writing the new column through writeScrollIndex
 * before requesting focus on the matching FocusRequester.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

internal class FocusPreviousItemAction2(
    private val columnIndex: Int,
    private val scope: RowScope,
    private val scrollIndexState: MutableIntState,
    private val rowFocusRequesters: List<List<FocusRequester>>,
    private val rowIndex: Int,
) : () -> Unit {
    override fun invoke() {
        // Column 0 is a no-op with no wrap. From column 3, column 2 is written and then focused.
        if (columnIndex > 0) {
            writeScrollIndex(scrollIndexState, columnIndex - 1)
            runCatching { rowFocusRequesters[rowIndex][columnIndex - 1].requestFocus() }
        }
    }
}
