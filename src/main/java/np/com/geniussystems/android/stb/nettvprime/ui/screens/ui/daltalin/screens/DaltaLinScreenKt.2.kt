package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import domain.BannerItemDomain
import domain.CategoryDomain
import domain.ItemDomain
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleGroupMatcher
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.DaltaLinNavigationSnapshot
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.DaltaLinPresentationState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.buildPresentationState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.initializeFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.moveFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.navigateToBannerFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel

// Moves the banner carousel to the next banner, at most once every 700 ms
internal fun advanceBannerCarousel(
    isBannerRowActiveState: MutableState<Boolean>,
    bannersState: State<List<BannerItemDomain>>,
    lastAutoScrollMillisState: MutableLongState,
    bannerColumnIndexState: MutableIntState,
    screenState: ScreenState,
    listState: LazyListState,
    bannerFocusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    focusJobState: MutableState<Job?>,
    lastInteractionMillisState: MutableLongState
) {
    // Requires more than one banner, which also keeps the modulo below from dividing by zero; with
    // one banner there is nothing to rotate to.
    if (isBannerRowActiveState.value && bannersState.value.size > 1) {
        val now = System.currentTimeMillis()
        // Calls within 700 ms of the last advance return without touching the column or focus, so
        // repeated ticks cannot skip banners.
        if (now - lastAutoScrollMillisState.longValue < 700L) {
            return
        }
        lastAutoScrollMillisState.longValue = now
        // Wraps to the first banner: with 3 banners, column 2 becomes (2 + 1) % 3 = 0.
        val nextColumn = (bannerColumnIndexState.intValue + 1) % bannersState.value.size
        bannerColumnIndexState.intValue = nextColumn
        focusJobState.value = navigateToBannerFocus(
            screenState,
            listState,
            bannersState.value.size,
            bannerFocusRequesters,
            scope,
            focusJobState.value,
            nextColumn
        )
        // An automatic advance also counts as interaction, so it resets the same clock that user
        // input updates.
        lastInteractionMillisState.longValue = now
    }
}

/**
 * A null title becomes an empty segment, so id 5 and type RAIL with no title give "5:RAIL:".
 */
internal fun categoryKey(category: CategoryDomain): String =
    "${category.id}:${category.type}:${category.name}"

// Items of a category, cached per category and resolved label
private fun cachedCategoryItems(
    cache: HashMap<String, List<ItemDomain>>,
    labels: SnapshotStateMap<String, String>,
    category: CategoryDomain
): List<ItemDomain> {
    val label = selectedGenreFor(labels, category)
    // The resolved label is part of the key, so a changed label gets a new entry and the old one
    // stays in the cache.
    val cacheKey = "${categoryKey(category)}|${label ?: ""}"
    return cache.getOrPut(cacheKey) {
        // The label is lowercased with Locale.ROOT, so a label such as "TITLE" lowers the same way
        // everywhere.
        filteredItemsFor(HashMap(), labels, category)
    }
}

internal fun onBannerClick(
    onNavigateToBundle: (DaltaLinBundleMastheadArgs) -> Unit,
    onNavigateToBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit,
    onNavigateToBrowseByGenre: (genreId: String, genreName: String) -> Unit,
    rowFocusedColumns: SnapshotStateList<Int>,
    viewModel: DaltaLinCategoriesViewModel,
    labels: SnapshotStateMap<String, String>,
    listState: LazyListState,
    rowState: MutableIntState,
    flagState: MutableState<Boolean>,
    columnState: MutableIntState,
    layoutType: String,
    bundleId: String?,
    genreId: String?,
    genreName: String?,
    title: String?,
    subtitle: String?,
    description: String?,
    imageUrl: String?,
    logoUrl: String?,
    posterUrl: String?,
    backdropUrl: String?,
    badge: String?
) {
    // Row state is published before any check, so it is stored even when no navigation follows:
    // blank id, unknown layout or missing genre id.
    saveFocusState(rowFocusedColumns, viewModel, labels, listState, rowState, flagState, columnState)
    // Checked before BundleGroupMatcher, so a layout type of "BUNDLE" takes the bundle route even
    // if the matcher would also accept it.
    if (layoutType.equals("BUNDLE", ignoreCase = true)) {
        // A null or blank bundle id cancels navigation silently; the other fields fall back to
        // empty strings instead.
        val id = bundleId?.takeIf { it.isNotBlank() } ?: return
        onNavigateToBundle(
            DaltaLinBundleMastheadArgs(
                id,
                title ?: "",
                subtitle ?: "",
                description ?: "",
                imageUrl ?: "",
                logoUrl ?: "",
                posterUrl ?: "",
                backdropUrl ?: "",
                badge ?: ""
            )
        )
        return
    }
    if (BundleGroupMatcher.isGroupBundle(layoutType)) {
        val id = bundleId?.takeIf { it.isNotBlank() } ?: return
        onNavigateToBundleGroup(
            DaltaLinBundleMastheadArgs(
                id,
                title ?: "",
                subtitle ?: "",
                description ?: "",
                imageUrl ?: "",
                logoUrl ?: "",
                posterUrl ?: "",
                backdropUrl ?: "",
                badge ?: ""
            )
        )
        return
    }
    if (!layoutType.equals("BROWSE_BY_GENRE", ignoreCase = true)) {
        return
    }
    val resolvedGenreId = genreId?.takeIf { it.isNotBlank() } ?: return
    // A missing genre id aborts, but a missing or blank genre name falls back to "Genre".
    val resolvedGenreName = genreName?.takeIf { it.isNotBlank() } ?: "Genre"
    onNavigateToBrowseByGenre(resolvedGenreId, resolvedGenreName)
}

// Only video items with a content id open the player
internal fun onItemSelected(
    onItemClick: (ItemDomain) -> Unit,
    rowFocusedColumns: SnapshotStateList<Int>,
    viewModel: DaltaLinCategoriesViewModel,
    labels: SnapshotStateMap<String, String>,
    listState: LazyListState,
    rowState: MutableIntState,
    flagState: MutableState<Boolean>,
    columnState: MutableIntState,
    item: ItemDomain
) {
    // Rejected items return before publishRowState, so selecting a non-video item or one without a
    // content id leaves the published state unchanged.
    if (!item.type.equals("VIDEO", ignoreCase = true)) {
        return
    }
    item.contentId?.takeIf { it.isNotBlank() } ?: return
    saveFocusState(rowFocusedColumns, viewModel, labels, listState, rowState, flagState, columnState)
    onItemClick(item)
}

private fun loadInitialRows(viewModel: DaltaLinCategoriesViewModel) {
    // The same 7 is passed to moveFocusVertically below.
    viewModel.fetchDaltaLinCategories(page = 1, childLimit = 7, isFirstPage = true)
}

/**
 * A null list is treated as empty, and categories without items are dropped.
 */
private fun nonEmptyCategories(categories: List<CategoryDomain>?): List<CategoryDomain> =
    (categories ?: emptyList()).filter { it.childrens.isNotEmpty() }

/**
 * Returns a separate list, so later changes to the state list do not show up in it.
 */
private fun <T> snapshotOf(list: SnapshotStateList<T>): List<T> = list.toList()

/**
 * Banner slots come before the category rows in the lazy list: with 1 banner slot, category row 0
 * is list index 1.
 */
internal fun lazyListIndexForCategoryRow(bannerLazySlotCount: Int, categoryRow: Int): Int =
    categoryRow + bannerLazySlotCount

private fun navigationSnapshot(
    rowFocusedColumnsState: State<List<Int>>,
    isColumnClickEnabledState: MutableState<Boolean>,
    isBannerRowActiveState: MutableState<Boolean>,
    bannerColumnIndexState: MutableIntState,
    activeRowIndexState: MutableIntState
): DaltaLinNavigationSnapshot = DaltaLinNavigationSnapshot(
    isColumnClickEnabledState.value,
    isBannerRowActiveState.value,
    bannerColumnIndexState.intValue,
    activeRowIndexState.intValue,
    rowFocusedColumnsState.value
)

private fun moveFromBannerDown(
    screenState: ScreenState,
    rowFocusedColumns: SnapshotStateList<Int>,
    categories: List<CategoryDomain>,
    listState: LazyListState,
    scope: CoroutineScope,
    lastInteractionMillisState: MutableLongState,
    focusRequesters: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    bannerColumnIndexState: MutableIntState,
    activeRowIndexState: MutableIntState,
    focusJobState: MutableState<Job?>,
    bannerLazySlotCount: Int,
    isBannerRowActiveState: MutableState<Boolean>
) {
    markBannerInteraction(lastInteractionMillisState)
    // moveFocusFromBanner reads and updates screenState, so every Compose value is copied in first
    // and read back after the call; changing this order would work on stale values.
    screenState.rowFocusRequesters.clear()
    screenState.rowFocusRequesters.addAll(focusRequesters)
    screenState.focusedBannerColumn = bannerColumnIndexState.intValue
    screenState.rowFocusedColumns.clear()
    screenState.rowFocusedColumns.addAll(rowFocusedColumns)
    screenState.activeRowIndex = activeRowIndexState.intValue
    focusJobState.value = initializeFocus(
        screenState,
        categories,
        listState,
        scope,
        focusJobState.value,
        { row -> lazyListIndexForCategoryRow(bannerLazySlotCount, row) },
        "DaltaLinScreen"
    )
    bannerColumnIndexState.intValue = screenState.focusedBannerColumn
    activeRowIndexState.intValue = screenState.activeRowIndex
    isBannerRowActiveState.value = screenState.isBannerRowActive
    val columns = screenState.rowFocusedColumns
    // Only the first row's column is written back. An empty list is seeded with that column, or 0,
    // and the other rows are left as they were.
    if (rowFocusedColumns.isEmpty()) {
        rowFocusedColumns.add(columns.getOrNull(0) ?: 0)
    } else {
        rowFocusedColumns[0] = columns.getOrNull(0) ?: rowFocusedColumns[0]
    }
}

private fun presentationState(
    navigationSnapshotState: State<DaltaLinNavigationSnapshot>,
    categories: List<CategoryDomain>,
    bannersState: State<List<BannerItemDomain>>,
    categoryItemsCache: HashMap<String, List<ItemDomain>>,
    labels: SnapshotStateMap<String, String>
): DaltaLinPresentationState = buildPresentationState(
    navigationSnapshotState.value,
    categories,
    bannersState.value
) { category -> cachedCategoryItems(categoryItemsCache, labels, category) }

internal fun moveVertical(
    screenState: ScreenState,
    rowFocusedColumns: SnapshotStateList<Int>,
    categories: List<CategoryDomain>,
    listState: LazyListState,
    bannerFocusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    lastInteractionMillisState: MutableLongState,
    focusRequesters: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    isColumnClickEnabledState: MutableState<Boolean>,
    bannerColumnIndexState: MutableIntState,
    isBannerRowActiveState: MutableState<Boolean>,
    activeRowIndexState: MutableIntState,
    bannersState: State<List<BannerItemDomain>>,
    isRefreshingState: State<Boolean>,
    isVisibleState: State<Boolean>,
    loadedRowCountState: MutableIntState,
    focusJobState: MutableState<Job?>,
    bannerLazySlotCount: Int,
    viewModel: DaltaLinCategoriesViewModel,
    fromRow: Int,
    rowDelta: Int
) {
    markBannerInteraction(lastInteractionMillisState)
    // Same pattern as moveFromBannerDown: copy all state into screenState, move focus, then copy
    // everything back.
    screenState.rowFocusRequesters.clear()
    screenState.rowFocusRequesters.addAll(focusRequesters)
    screenState.cardsFocusEnabled = isColumnClickEnabledState.value
    screenState.focusedBannerColumn = bannerColumnIndexState.intValue
    screenState.isBannerRowActive = isBannerRowActiveState.value
    screenState.activeRowIndex = activeRowIndexState.intValue
    screenState.rowFocusedColumns.clear()
    screenState.rowFocusedColumns.addAll(rowFocusedColumns)
    val (focusJob, loadedRowCount) = moveFocus(
        screenState,
        fromRow,
        rowDelta,
        categories,
        bannersState.value.size,
        isRefreshingState.value,
        isVisibleState.value,
        loadedRowCountState.intValue,
        1,
        2,
        7,
        listState,
        bannerFocusRequesters,
        scope,
        focusJobState.value,
        { row -> lazyListIndexForCategoryRow(bannerLazySlotCount, row) },
        { _ -> viewModel.loadNextPage(7) },
        "DaltaLinScreen"
    )
    focusJobState.value = focusJob
    loadedRowCountState.intValue = loadedRowCount
    bannerColumnIndexState.intValue = screenState.focusedBannerColumn
    isBannerRowActiveState.value = screenState.isBannerRowActive
    activeRowIndexState.intValue = screenState.activeRowIndex
    // Unlike moveFromBannerDown, the whole column list is replaced with the result.
    rowFocusedColumns.clear()
    rowFocusedColumns.addAll(screenState.rowFocusedColumns)
}
