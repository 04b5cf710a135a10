/*
 * Stores a chosen index into the selection list at this handler's fixed row, after passing the
 * interaction holder to markBannerInteraction.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class IndexSelectionHandler(
    private val selectedIndices: SnapshotStateList<Int>,
    private val rowIndex: Int,
    private val lastBannerInteraction: MutableLongState
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        markBannerInteraction(lastBannerInteraction)
        // Throws if rowIndex is outside the list's bounds.
        selectedIndices[rowIndex] = index
    }
}
