/*
 * Holds one item's position together with the screen's shared state, so that invoking it hands
 * everything to bindItem in one call. The item always goes out tagged with
 * DaltaLinViewMoreTab.ExploreRow(rowIndex), the flag false, and the rowIndex and columnIndex it
 * was built with. The state holders are passed by reference, so any writes bindItem makes to them
 * are seen wherever else the screen reads those states.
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

internal class LaunchDetailsAction(
    private val item: ItemDomain,
    private val rowIndex: Int,
    private val columnIndex: Int,
    private val onLaunch: (DaltaLinBundleMastheadArgs) -> Unit,
    private val masthead: DaltaLinBundleMastheadArgs?,
    private val onDetails: ((DaltaLinBundleMastheadArgs) -> Unit)?,
    private val model: DaltaLinDetailsByBundleViewModel,
    private val title: String,
    private val flag: Boolean,
    private val items: List<ItemDomain>,
    private val categories: List<CategoryDomain>,
    private val onItemClick: (ItemDomain, List<ItemDomain>) -> Unit,
    private val selectedTab: MutableState<BundleTab>,
    private val tabIndexState: MutableIntState,
    private val focusIndexState: MutableIntState,
    private val scrollIndexState: MutableIntState,
    private val columnIndices: SnapshotStateList<Int>,
    private val focusFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // A null onDetails is replaced with an empty lambda, so bindItem always gets a callback
        // and that path then does nothing. The arguments are positional and their order differs
        // from the field order (tabIndexState comes after scrollIndexState), so reorder them only
        // together with bindItem's parameters.
        bindItem(
            onLaunch,
            masthead,
            onDetails ?: {},
            model,
            title,
            flag,
            items,
            categories,
            onItemClick,
            selectedTab,
            focusIndexState,
            scrollIndexState,
            tabIndexState,
            columnIndices,
            focusFlag,
            item,
            DaltaLinViewMoreTab.ExploreRow(rowIndex),
            false,
            rowIndex,
            columnIndex,
        )
    }
}
