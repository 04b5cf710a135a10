/*
 * Records one item as the current selection. It writes the row into the focus index and the column
 * into the scroll index, stores a clamped column in that row's slot of columnIndices, then sets
 * focusFlag true and focusFlagTwo false. All of this happens in one call, in this order.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import domain.CategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.clampColumnIndex

internal class SelectTabAction(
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
        // A rowIndex outside columnIndices skips only this write. With 5 entries, row 7 still
        // updates both index states and both flags.
        if (rowIndex in columnIndices.indices) {
            columnIndices[rowIndex] = clampColumnIndex(categories, rowIndex, columnIndex)
        }
        setSelectionFlag(focusFlag, true)
        setSelectionFlag(focusFlagTwo, false)
    }
}
