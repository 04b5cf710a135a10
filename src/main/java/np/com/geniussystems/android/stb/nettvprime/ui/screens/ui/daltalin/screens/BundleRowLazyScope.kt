/*
 * Builds the cells of one horizontal row inside a lazy list: one content card per item, plus a
 * trailing "view more" cell when showViewMore is set. The class is a function object over
 * LazyListScope, so it can be passed wherever a LazyListScope builder lambda is expected. When a
 * card gains focus, it writes the shared state holders: focus detected, focus held, return row and
 * scroll index. The view-more cell's callbacks later read those holders, together with
 * scrollIndices and categoryChildren, to decide where focus goes next. Every focus target comes
 * from focusRequesters, a grid indexed first by row and then by cell.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import domain.CategoryDomain
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTab
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinCardShape
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinContentCard
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinViewMoreRowSlot
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel

/**
 * focusRequesters must hold a row at rowIndex with at least items.size requesters, plus one at
 * itemIndex when showViewMore is set, because the cards and the view-more cell index that grid
 * directly.
 */
internal class BundleRowLazyScope(
    private val items: List<ItemDomain>,
    private val showViewMore: Boolean,
    private val rowIndex: Int,
    private val category: CategoryDomain,
    private val isCurrentBundle: Boolean,
    private val shape: DaltaLinCardShape,
    private val scrollIndexState: MutableIntState,
    private val focusRequesters: List<List<FocusRequester>>,
    private val itemIndex: Int,
    private val rowFocusable: Boolean,
    private val focusDetectedState: MutableState<Boolean>,
    private val focusHeldState: MutableState<Boolean>,
    private val tabFocusState: MutableIntState,
    private val isFirstRow: Boolean,
    private val selectedTabState: MutableState<BundleTab>,
    private val listState: MutableIntState,
    private val categoryChildren: List<CategoryDomain>,
    private val scrollIndices: SnapshotStateList<Int>,
    private val viewModel: DaltaLinDetailsByBundleViewModel,
    private val bundleKey: String,
    private val relatedItems: List<ItemDomain>,
    private val onItemSelected: (ItemDomain, List<ItemDomain>) -> Unit,
    private val pendingFocusState: MutableState<Boolean>,
    private val onMastheadClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val masthead: DaltaLinBundleMastheadArgs,
    private val onMastheadFocus: (DaltaLinBundleMastheadArgs) -> Unit,
    private val firstFocusRequester: FocusRequester,
    private val watchFocusRequester: FocusRequester,
    private val returnFocusState: MutableIntState,
    private val selectedIndexState: MutableIntState,
    private val onShowAll: (String, String, String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Keys are positions, not item identities, so a card's key follows its slot in the row and
        // duplicate items never clash.
        scope.itemsIndexed(items, key = { index, _ -> index }) { index, item ->
            val focusRequester = focusRequesters[rowIndex][index]
            DaltaLinContentCard(
                shape = shape,
                content = item,
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .focusProperties {
                        // Only the first row overrides the up move, sending it to
                        // firstFocusRequester; every other row keeps the default up search.
                        if (rowIndex == 0)
                            up = firstFocusRequester
                    }
                    .onFocusEvent { fs ->
                        if (fs.isFocused && rowFocusable) {
                            focusDetectedState.value = true
                            focusHeldState.value = true
                            returnFocusState.intValue = rowIndex
                            scrollIndexState.intValue = index
                        }
                    },
                onClick = { onItemSelected(item, items) },
            )
        }

        // ── "View more" card — appended as an extra cell at the end of the row ──
        if (showViewMore) {
            // The key combines the row, the category id and a suffix, so it cannot match the
            // integer keys of the cards.
            scope.item(key = "$rowIndex-${category.id}-view-more") {
                // The cell shows as selected only in the current bundle, and only while the scroll
                // index equals the cell's own position, itemIndex.
                val isSelected = isCurrentBundle && scrollIndexState.intValue == itemIndex
                val focusRequester = focusRequesters[rowIndex][itemIndex]

                // Callbacks are remembered so they stay stable across recompositions.
                val onFocusRequest: () -> Unit = remember(itemIndex, this, focusRequesters, rowIndex) {
                    { focusRequesters[rowIndex].getOrNull(itemIndex)?.requestFocus(); Unit }
                }
                val onNoOp: () -> Unit = remember {
                    {}
                }
                // In a first row that is not focusable and has seen no focus yet, focus jumps to
                // the watch requester on the EPISODES tab and to firstFocusRequester otherwise,
                // and the held flag is cleared. Otherwise, a row with child categories resets
                // listState to 0 and refocuses the cell remembered for this row, defaulting to 0.
                // Both paths record this row as the return row.
                val onFocusGuard: () -> Unit = remember(
                    rowIndex, rowFocusable, focusDetectedState, focusHeldState, tabFocusState, isFirstRow,
                    selectedTabState, listState, categoryChildren, focusRequesters, scrollIndices
                ) {
                    {
                        if (isFirstRow && !rowFocusable && !focusDetectedState.value) {
                            if (selectedTabState.value == BundleTab.EPISODES) watchFocusRequester.requestFocus()
                            else firstFocusRequester.requestFocus()
                            focusHeldState.value = false
                        } else if (categoryChildren.isNotEmpty()) {
                            listState.intValue = 0
                            val selectedIdx = scrollIndices.getOrElse(rowIndex) { 0 }
                            focusRequesters.getOrNull(rowIndex)?.getOrNull(selectedIdx)?.requestFocus()
                        }
                        returnFocusState.intValue = rowIndex
                    }
                }
                // Row 0 never moves focus here. Elsewhere, a remembered cell of 0 or below also
                // clears the held flag: with scrollIndices[3] at 0, row 3 drops the hold and
                // focuses cell 0.
                val onSelectionMove: () -> Unit = remember(
                    categoryChildren, focusRequesters, focusHeldState, scrollIndices, rowIndex
                ) {
                    {
                        if (rowIndex != 0 && categoryChildren.isNotEmpty()) {
                            val ci = scrollIndices.getOrElse(rowIndex) { 0 }
                            if (ci <= 0) focusHeldState.value = false
                            focusRequesters.getOrNull(rowIndex)?.getOrNull(ci)?.requestFocus()
                        }
                        returnFocusState.intValue = rowIndex
                    }
                }
                val onSelectItem: () -> Unit = remember(
                    rowIndex, itemIndex, scrollIndices, categoryChildren, focusHeldState, focusDetectedState
                ) {
                    {
                        // The range check skips the write when scrollIndices has no entry for this
                        // row.
                        if (rowIndex in scrollIndices.indices) scrollIndices[rowIndex] = itemIndex
                        // With child categories, the scroll and return state follow the selection.
                        // Without them, row 1 clears the detected flag, and every other row clears
                        // the held flag.
                        if (categoryChildren.isNotEmpty()) {
                            scrollIndexState.intValue = itemIndex
                            returnFocusState.intValue = rowIndex
                        } else if (rowIndex != 1) {
                            focusHeldState.value = false
                        } else {
                            focusDetectedState.value = false
                        }
                    }
                }
                val onShowDetails: () -> Unit = remember(
                    category, categoryChildren, scrollIndices, pendingFocusState, viewModel, bundleKey,
                    rowIndex, itemIndex, onShowAll
                ) {
                    {
                        // The remembered cell picks the child category to open. A value of 2 opens
                        // categoryChildren[2], and an out-of-range value opens nothing.
                        val ci = scrollIndices.getOrElse(rowIndex) { 0 }
                        val cat = categoryChildren.getOrNull(ci)
                        if (cat != null) {
                            // The pending flag is set before the navigation callback runs.
                            pendingFocusState.value = true
                            // The row opens by its content id, name and layout; a null id or layout
                            // is passed on as an empty string.
                            onShowAll(cat.contentId.orEmpty(), cat.name, cat.layout.orEmpty())
                        }
                    }
                }

                // Arguments are positional, so their order must match the slot's parameter list.
                DaltaLinViewMoreRowSlot(
                    shape,
                    focusRequester,
                    true,
                    false,
                    isSelected,
                    0,
                    onFocusRequest,
                    onNoOp,
                    onFocusGuard,
                    onSelectionMove,
                    onSelectItem,
                    onShowDetails,
                    Modifier,
                )
            }
        }
    }

}
