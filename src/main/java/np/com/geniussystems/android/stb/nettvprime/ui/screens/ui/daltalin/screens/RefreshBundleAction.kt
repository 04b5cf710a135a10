/*
 * As a callback, it forwards its captured state to bindItem in a single call. The row index is
 * passed twice: once wrapped in DaltaLinViewMoreTab.ExploreRow and once as a plain value beside
 * columnIndex. A null onMastheadFocus is replaced by an empty lambda. All focus and selection
 * state (selected tab, tab, row and column indices, per-row column indices, focus flag) is shared
 * mutable Compose state owned by the caller.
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

internal class RefreshBundleAction(
    private val item: ItemDomain,
    private val rowIndex: Int,
    private val columnIndex: Int,
    private val onMastheadClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val masthead: DaltaLinBundleMastheadArgs?,
    private val onMastheadFocus: ((DaltaLinBundleMastheadArgs) -> Unit)?,
    private val viewModel: DaltaLinDetailsByBundleViewModel,
    private val bundleId: String,
    private val showHeader: Boolean,
    private val episodes: List<ItemDomain>,
    private val categories: List<CategoryDomain>,
    private val onItemSelected: (ItemDomain, List<ItemDomain>) -> Unit,
    private val selectedTab: MutableState<BundleTab>,
    private val tabIndexState: MutableIntState,
    private val rowIndexState: MutableIntState,
    private val columnIndexState: MutableIntState,
    private val columnIndices: SnapshotStateList<Int>,
    private val focusFlag: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        refreshBundle()
    }

    /**
     * The argument order differs from the constructor order: tabIndexState follows
     * columnIndexState, and the fixed false comes between the ExploreRow value and the row and
     * column indices. Any reordering must match bindItem's parameter list.
     */
    private fun refreshBundle() {
        // viewMoreEnabled is left at its default value
        bindItem(
            onMastheadClick,
            masthead,
            onMastheadFocus ?: {},
            viewModel,
            bundleId,
            showHeader,
            episodes,
            categories,
            onItemSelected,
            selectedTab,
            rowIndexState,
            columnIndexState,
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
