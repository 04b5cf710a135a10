package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.g0
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SnapshotIndexSetter(
    private val rowIndices: SnapshotStateList<Int>,
    private val rowIndex: Int,
    private val focusRequestPending: g0
): (Int) -> Unit{
    override fun invoke(index: Int) {
        updateSelectedIndex(index)
    }

    private fun updateSelectedIndex(index: Int) {
        focusRequestPending.clearPendingFocus()
        // rowIndex must be inside rowIndices. Otherwise this throws IndexOutOfBoundsException
        // after pending focus has already been cleared.
        rowIndices[rowIndex] = index
    }
}
