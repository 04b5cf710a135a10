/*
 * Asks tryMoveFocus to move from rowIndex with a delta of 1, handing over the shared categories,
 * columnIndices, row requesters, focus and scroll index states and focusFlag.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain

internal class ShiftTabSelectionRetryAction(
    private val rowIndex: Int,
    private val categories: List<CategoryDomain>,
    private val columnIndices: SnapshotStateList<Int>,
    private val rowFocusRequesters: List<List<FocusRequester>>,
    private val focusIndexState: MutableIntState,
    private val scrollIndexState: MutableIntState,
    private val focusFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The returned Boolean is dropped, so a failed move is silent, unlike the fallback
        // handling in RefocusFallbackAction.
        tryMoveFocus(
            categories,
            columnIndices,
            rowFocusRequesters,
            focusIndexState,
            scrollIndexState,
            focusFlag,
            rowIndex,
            1,
        )
    }
}
