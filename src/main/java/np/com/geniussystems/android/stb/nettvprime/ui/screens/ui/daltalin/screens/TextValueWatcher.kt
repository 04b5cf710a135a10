/*
 * String callback that calls markBannerInteraction on flag, then stores newValue under the
 * category id's string form, replacing any earlier value. It sets selectedIndices[rowIndex] to 0
 * unless dismissed is true.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import domain.CategoryDomain

internal class TextValueWatcher(
    private val selectedNames: SnapshotStateMap<String, String>,
    private val category: CategoryDomain,
    private val selectedIndices: androidx.compose.runtime.snapshots.SnapshotStateList<Int>,
    private val rowIndex: Int,
    private val flag: MutableLongState,
    private val dismissed: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        markBannerInteraction(flag)
        selectedNames[category.id.toString()] = newValue
        if (!dismissed.value) {
            // Throws if rowIndex is outside selectedIndices' current size.
            selectedIndices[rowIndex] = 0
        }
    }
}
