package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.g0_2
import androidx.compose.runtime.i0_2
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.t_2
import domain.CategoryDomain

internal class TextSelectionHandler(
    private val textMap: t_2<Int, String>,
    private val category: CategoryDomain,
    private val selectedIndices: SnapshotStateList<Int>,
    private val rowIndex: Int,
    private val lastBannerInteraction: g0_2,
    private val pendingFocusRestore: i0_2<Boolean>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        touchLastBannerInteraction(lastBannerInteraction)
        // Text is keyed by category id, so a later value for the same category replaces the
        // earlier one.
        textMap[category.id] = value
        // New text resets the row's selection to 0. The reset is skipped while a focus restore is
        // pending, so that pass keeps its position.
        if (!isPendingFocusRestore(pendingFocusRestore)) selectedIndices[rowIndex] = 0
    }
}
