/*
 * Opens details for a category, but only when it carries a usable content id. It first records the
 * current explore position through saveExploreRestorePoint, using the captured row, column and
 * shared state holders. It then calls onDetailsClick with the id, a display name and the category
 * layout. The save always completes before the callback runs.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import domain.CategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel

private class ShowDetailsAction(
    private val category: CategoryDomain,
    private val rowIndex: Int,
    private val columnIndex: Int,
    private val onDetailsClick: (String, String, String?) -> Unit,
    private val categories: List<CategoryDomain>,
    private val columnIndices: SnapshotStateList<Int>,
    private val model: DaltaLinDetailsByBundleViewModel,
    private val title: String,
    private val focusIndex: MutableIntState,
    private val scrollIndex: MutableIntState,
    private val focusFlag: MutableState<Boolean>,
    private val tabIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // A null or blank contentId makes the whole action a no-op: neither the save nor the
        // callback runs.
        category.contentId
            ?.takeIf { it.isNotBlank() }
            ?.let { contentId ->
                saveExploreRestorePoint(
                    categories,
                    columnIndices,
                    model,
                    title,
                    focusIndex,
                    scrollIndex,
                    focusFlag,
                    tabIndex,
                    rowIndex,
                    columnIndex,
                )
                // A blank name is replaced with "View More", so "  " becomes "View More". The
                // layout is passed unchanged and may be null, which fits the callback's nullable
                // third parameter.
                onDetailsClick(contentId, category.name.ifBlank { "View More" }, category.layout)
            }
    }
}
