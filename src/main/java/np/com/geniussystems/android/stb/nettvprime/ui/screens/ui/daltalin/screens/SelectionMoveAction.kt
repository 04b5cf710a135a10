/*
 * Forward counterpart of the backward grid move in FocusGuardAction. Invoking it calls
 * tryMoveFocus with the stored index and direction 1, using the same categories, column indices,
 * focus requesters and index holders.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain

private class SelectionMoveAction(
    private val index: Int,
    private val categories: List<CategoryDomain>,
    private val columnIndices: SnapshotStateList<Int>,
    private val focusRequesters: List<List<FocusRequester>>,
    private val tabIndex: MutableIntState,
    private val rowIndex: MutableIntState,
    private val focusFlagTwo: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The Boolean result is dropped, so unlike the backward path, nothing else happens when
        // the move is not handled.
        tryMoveFocus(
            categories,
            columnIndices,
            focusRequesters,
            tabIndex,
            rowIndex,
            focusFlagTwo,
            index,
            1,
        )
    }
}
