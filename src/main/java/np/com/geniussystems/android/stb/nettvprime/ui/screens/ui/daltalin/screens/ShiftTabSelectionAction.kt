/*
 * Tries to shift focus by calling tryMoveFocus with rowIndex and a delta of 1. It passes the
 * categories, the column memory in columnIndices, the requesters and the shared index states
 * through unchanged.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain

internal class ShiftTabSelectionAction(
    private val rowIndex: Int,
    private val categories: List<CategoryDomain>,
    private val columnIndices: SnapshotStateList<Int>,
    private val rowFocusRequesters: List<List<FocusRequester>>,
    private val focusIndexState: MutableIntState,
    private val scrollIndexState: MutableIntState,
    private val focusFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The Boolean result is ignored, so when the move fails no fallback runs and no state is
        // written here.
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
