/*
 * Wraps a single tryMoveFocus call as a no-argument callback, passing the captured categories,
 * column indices, focus requester grid, row and column states and focus flag, with the fixed row
 * and the constant 1 (RetryFocusAction passes -1).
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain

internal class FocusDownAction(
    private val row: Int,
    private val categories: List<CategoryDomain>,
    private val columnIndices: SnapshotStateList<Int>,
    private val focusRequesters: List<List<FocusRequester>>,
    private val rowIndexState: MutableIntState,
    private val columnIndexState: MutableIntState,
    private val focusFlag: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        focusDown()
    }

    private fun focusDown() {
        tryMoveFocus(
            categories,
            columnIndices,
            focusRequesters,
            rowIndexState,
            columnIndexState,
            focusFlag,
            row,
            1,
        )
    }
}
