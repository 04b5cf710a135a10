/*
 * Invoked as a callback, it records a selected cell. Row and column go into the shared index
 * states, and the row's remembered column is updated after clamping against the categories. The
 * two flags are then set to true and false respectively.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import domain.CategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.clampColumnIndex

internal class SelectItemAction(
    private val row: Int,
    private val column: Int,
    private val columnIndices: SnapshotStateList<Int>,
    private val categories: List<CategoryDomain>,
    private val rowIndexState: MutableIntState,
    private val columnIndexState: MutableIntState,
    private val focusFlag: MutableState<Boolean>,
    private val focusFlagTwo: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        commitSelection()
    }

    private fun commitSelection() {
        writeFocusIndex(rowIndexState, row)
        writeScrollIndex(columnIndexState, column)
        // A row outside columnIndices skips only the per-row memory; the row and column states and
        // both flags are still written.
        if (row in columnIndices.indices) {
            columnIndices[row] = clampColumnIndex(categories, row, column)
        }
        // Flags are set after the indices, so anything reacting to them already sees the new row
        // and column.
        setSelectionFlag(focusFlag, true)
        setSelectionFlag(focusFlagTwo, false)
    }
}
