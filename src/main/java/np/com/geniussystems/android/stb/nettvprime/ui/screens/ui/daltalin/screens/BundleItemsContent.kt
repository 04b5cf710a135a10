package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import domain.CategoryDomain
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTab
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinCardShape
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel

/**
 * Builds the content of the shared bundle items list: a [LazyColumn] without user scrolling
 * that uses [state] when one is given and a remembered list state otherwise.
 */
internal fun bundleItemsContentLambda(
    state: LazyListState?,
    spacing: Dp,
    padStart: Dp,
    padVertical: Dp,
    padEnd: Dp,
    items: List<ItemDomain>,
    hasFocusedFirstItem: Boolean,
    shape: DaltaLinCardShape,
    focusRows: List<List<FocusRequester>>,
    displayCount: Int,
    stabLoadingMore: Boolean,
    focusedIndex: Int,
    stabHasMoreItems: Boolean,
    stabInWatchlist: MutableState<Boolean>,
    stabWatchlistPending: MutableState<Boolean>,
    savedListStateKey: MutableIntState,
    stabHasFocusedItem: Boolean,
    selectedTab: MutableState<BundleTab>,
    lastFocusedItemIndex: MutableIntState,
    categories: List<CategoryDomain>,
    focusedOtherItemIds: SnapshotStateList<Int>,
    model: DaltaLinDetailsByBundleViewModel,
    label: String,
    relatedItems: List<ItemDomain>,
    onMerge: (ItemDomain, List<ItemDomain>) -> Unit,
    isPending: MutableState<Boolean>,
    onMastheadSelect: (DaltaLinBundleMastheadArgs) -> Unit,
    masthead: DaltaLinBundleMastheadArgs?,
    onMastheadClick: (DaltaLinBundleMastheadArgs) -> Unit,
    category: CategoryDomain?,
    onSelect: (String, String, String) -> Unit,
    lastClickKey: MutableIntState,
    primaryFocusRequester: FocusRequester,
    secondaryFocusRequester: FocusRequester,
    lastClickMs: MutableIntState,
    lastClickedItemIndex: MutableIntState,
): @Composable () -> Unit = {
    val listState = state ?: rememberLazyListState()
    LazyColumn(
        modifier = Modifier.fillMaxSize().clipToBounds(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(spacing),
        contentPadding = PaddingValues(start = padStart, top = padVertical, end = padEnd, bottom = padVertical),
        userScrollEnabled = false,
    ) {
        // Arguments are passed by position in BundleRowLazyScope's own order, which differs from this
        // function's parameter order. Several share a type: the five MutableIntState values, the two
        // FocusRequesters and the Boolean flags. Swapping any two of them still compiles but wires
        // the wrong state into the rows. Every row of the list comes from this single call, and a
        // null category or masthead gives no row. With user scrolling off, the list moves only when
        // code drives listState. A null state gets a remembered one that lives as long as this
        // lambda's place in composition.
        if (category != null && masthead != null) {
            BundleRowLazyScope(
                items,
                stabLoadingMore,
                displayCount,
                category,
                hasFocusedFirstItem,
                shape,
                lastClickKey,
                focusRows,
                focusedIndex,
                stabHasMoreItems,
                stabInWatchlist,
                stabWatchlistPending,
                savedListStateKey,
                stabHasFocusedItem,
                selectedTab,
                lastFocusedItemIndex,
                categories,
                focusedOtherItemIds,
                model,
                label,
                relatedItems,
                onMerge,
                isPending,
                onMastheadSelect,
                masthead,
                onMastheadClick,
                primaryFocusRequester,
                secondaryFocusRequester,
                lastClickMs,
                lastClickedItemIndex,
                onSelect,
            ).invoke(this)
        }
    }
}
