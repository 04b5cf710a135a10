package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.e0_2
import androidx.compose.runtime.i0_2
import androidx.compose.runtime.snapshots.SnapshotStateList
import domain.CategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.clampColumnIndex

internal class SelectTabAction(
    private val rowIndex: Int,
    private val columnIndex: Int,
    private val columnIndices: SnapshotStateList<Int>,
    private val categories: List<CategoryDomain>,
    private val focusIndexState: e0_2,
    private val scrollIndexState: e0_2,
    private val focusFlag: i0_2<Boolean>,
    private val focusFlagTwo: i0_2<Boolean>,
) : () -> Unit {
    override fun invoke() {
        writeFocusIndex(focusIndexState, rowIndex)
        writeScrollIndex(scrollIndexState, columnIndex)
        // The guard keeps an out-of-range rowIndex from throwing. The focus and scroll indices
        // above are written even in that case.
        if (rowIndex in columnIndices.indices) {
            // The stored column is clamped by clampColumnIndex against categories rather than
            // stored as given.
            columnIndices[rowIndex] = clampColumnIndex(categories, rowIndex, columnIndex)
        }
        setFocusFlag(focusFlag, true)
        setFocusFlagTwo(focusFlagTwo, false)
    }
}
