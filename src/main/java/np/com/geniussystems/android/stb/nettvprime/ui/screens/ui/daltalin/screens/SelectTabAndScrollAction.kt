/*
 * Stores a chosen row and column as the selection. The row goes to the focus index and the column
 * to the scroll index, and clampColumnIndex's result for that row goes into columnIndices.
 * focusFlag then ends true and focusFlagTwo false.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import domain.CategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.clampColumnIndex

internal class SelectTabAndScrollAction(
    private val rowIndex: Int,
    private val columnIndex: Int,
    private val columnIndices: SnapshotStateList<Int>,
    private val categories: List<CategoryDomain>,
    private val focusIndexState: MutableIntState,
    private val scrollIndexState: MutableIntState,
    private val focusFlag: MutableState<Boolean>,
    private val focusFlagTwo: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        writeFocusIndex(focusIndexState, rowIndex)
        writeScrollIndex(scrollIndexState, columnIndex)
        // The bounds check guards the list write. A row of -1, or one at or past the list's size,
        // leaves columnIndices untouched while the other writes still happen.
        if (rowIndex in columnIndices.indices) {
            columnIndices[rowIndex] = clampColumnIndex(categories, rowIndex, columnIndex)
        }
        setSelectionFlag(focusFlag, true)
        setSelectionFlag(focusFlagTwo, false)
    }
}
