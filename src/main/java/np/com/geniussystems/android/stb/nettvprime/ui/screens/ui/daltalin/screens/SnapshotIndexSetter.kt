package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SnapshotIndexSetter(
    private val rowIndices: SnapshotStateList<Int>,
    private val rowIndex: Int,
    private val lastBannerUserInteractionMs: MutableLongState
): (Int) -> Unit{
    override fun invoke(index: Int) {
        updateSelectedIndex(index)
    }

    private fun updateSelectedIndex(index: Int) {
        markBannerInteraction(lastBannerUserInteractionMs)
        // rowIndex must be inside rowIndices. Otherwise this throws IndexOutOfBoundsException
        // after the interaction time has already been recorded.
        rowIndices[rowIndex] = index
    }
}
