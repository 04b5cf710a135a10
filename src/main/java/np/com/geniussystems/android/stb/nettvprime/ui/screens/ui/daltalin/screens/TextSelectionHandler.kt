/*
 * Records text entered for one category and, unless a focus restore is pending, resets that row's
 * selection to index 0.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import domain.CategoryDomain

internal class TextSelectionHandler(
    private val textMap: SnapshotStateMap<Int, String>,
    private val category: CategoryDomain,
    private val selectedIndices: SnapshotStateList<Int>,
    private val rowIndex: Int,
    private val lastBannerInteraction: MutableLongState,
    private val pendingFocusRestore: MutableState<Boolean>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        markBannerInteraction(lastBannerInteraction)
        // Keyed by category id, so a repeated value overwrites the earlier entry for the same id.
        textMap[category.id] = value
        // While a restore is pending, the row keeps its current index.
        if (!pendingFocusRestore.value) selectedIndices[rowIndex] = 0
    }
}
