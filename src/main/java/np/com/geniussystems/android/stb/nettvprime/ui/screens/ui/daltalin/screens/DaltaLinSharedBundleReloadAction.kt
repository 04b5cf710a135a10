/*
 * Packages one explore-row item's click as a stored no-argument function. The constructor captures
 * the item, its row and column, the click callbacks, the view model, the loaded lists and the
 * shared Compose state holders. Invoking it hands all of them to bindItem in one call. The state
 * holders are passed as the same objects, so any writes bindItem makes are seen by every
 * composable that reads them.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import domain.CategoryDomain
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTab
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel

/**
 * Holds only values fixed at construction, so repeated invocations pass identical arguments.
 */
private class DaltaLinSharedBundleReloadAction(
    private val item: ItemDomain,
    private val rowIndex: Int,
    private val columnIndex: Int,
    private val onBundleClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val mastheadArgs: DaltaLinBundleMastheadArgs,
    private val onGroupBundleClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val model: DaltaLinDetailsByBundleViewModel,
    private val title: String,
    private val isLoading: Boolean,
    private val items: List<ItemDomain>,
    private val categories: List<CategoryDomain>,
    private val onViewMore: (ItemDomain, List<ItemDomain>) -> Unit,
    private val selectedTab: MutableState<BundleTab>,
    private val focusIndex: MutableIntState,
    private val scrollIndex: MutableIntState,
    private val tabIndex: MutableIntState,
    private val columnIndices: SnapshotStateList<Int>,
    private val focusDetected: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The call always adds an ExploreRow built from rowIndex and the flag false before the row
        // and column. The argument order must match bindItem exactly, because several neighbouring
        // parameters share a type and a swap would still compile.
        bindItem(
            onBundleClick,
            mastheadArgs,
            onGroupBundleClick,
            model,
            title,
            isLoading,
            items,
            categories,
            onViewMore,
            selectedTab,
            focusIndex,
            scrollIndex,
            tabIndex,
            columnIndices,
            focusDetected,
            item,
            DaltaLinViewMoreTab.ExploreRow(rowIndex),
            false,
            rowIndex,
            columnIndex,
        )
    }
}
