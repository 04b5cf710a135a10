/*
 * Builds the category screen and its helpers: the entry composable fills in defaults and forwards
 * everything by position to DaltaLinScreenRoute, and the private functions read and write the
 * Compose state objects the route passes around. Items reach the rows through genre filtering and
 * the optional filter banner, which is a shortened copy of a source category inserted among the
 * real categories. Focus moves go through navigateToBannerFocus or navigateToRowAndFocus, and each
 * call's returned Job replaces the one held in a shared MutableState. Screen position is kept by
 * rebuilding the view model's whole uiState from the live list, row and flag states.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.hiltViewModel
import domain.BannerItemDomain
import domain.CategoryDomain
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.PlaybackException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.LevelIndex
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.DaltaLinPresentationState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.navigateToBannerFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.navigateToRowAndFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CategoriesUiState
import java.util.Locale

/**
 * Sony LIV screen entry composable; fills in defaults and hands over to the route.
 */
@Composable
fun DaltaLinScreen(
    homeViewModel: HomeViewModel,
    tournamentInsertIndex : Int = 5,
    continueWatchingIndex : Int = 1,
    continueWatchingCategory: CategoryDomain? = null,
    onBackToDrawer: () -> Unit,
    onNavigateLeft: () -> Unit = {},
    onNavigateUp: () -> Unit = {},
    onOpenGenre: (String, String) -> Unit = { _, _ -> },
    onOpenBundle:  (DaltaLinBundleMastheadArgs) -> Unit = {},
    onOpenBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit = {},
    onOpenViewMore: (String, String, String, String?) -> Unit = { _, _, _, _ -> },
    onOpenSpecialViewMore: (String, String, String, String, String?) -> Unit = { _, _, _, _, _ -> },
    onItemSelected: (ItemDomain) -> Unit = {},
    onErrorBack: () -> Unit = {},
    categoriesViewModel: DaltaLinCategoriesViewModel = hiltViewModel()
) {

    // Every argument is passed by position, so this order must match DaltaLinScreenRoute's
    // parameter order. The same-typed callbacks (the three () -> Unit actions, the two
    // DaltaLinBundleMastheadArgs handlers) would still compile if swapped, but they would fire the
    // wrong action.
    DaltaLinScreenRoute(homeViewModel,tournamentInsertIndex,continueWatchingIndex, continueWatchingCategory,onBackToDrawer,onNavigateLeft,onNavigateUp,onOpenGenre,onOpenBundle,onOpenBundleGroup,onOpenViewMore,onOpenSpecialViewMore,onItemSelected,onErrorBack,categoriesViewModel)

}

private fun getGroups(t: State<List<BannerItemDomain>>): List<BannerItemDomain> {
    return t.value
}

private fun isVisible(t: State<Boolean>): Boolean {
    return t.value
}

private fun getFocusedItem(t: State<FocusableItem>): FocusableItem {
    return t.value
}

private fun getSelectedIndex(t: MutableIntState): Int {
    return t.intValue
}

private fun setSelectedIndex(t: MutableIntState, it: Int) {
    t.intValue = it
}

private fun getScrollOffset(t: MutableIntState): Int {
    return t.intValue
}

/**
 * Caps how many child items the filter banner copy keeps. It trims both the list and the count so
 * the two agree.
 */
private const val FILTER_BANNER_MAX_TITLES = 9

fun hasMainCategories(mainDisplayCategories: List<CategoryDomain>): Boolean = mainDisplayCategories.isNotEmpty()

/**
 * withFilterBanner drops every category matching this test before it places the banner.
 */
internal fun isPlaceholderCategory(category: CategoryDomain): Boolean = category.id == -1000

private fun readPresentationState(state: State<DaltaLinPresentationState>): DaltaLinPresentationState =
    state.value

private fun notifyCategorySelected(model: DaltaLinCategoriesViewModel, index: Int) {
    model.updateSelectedIndex(index)
}

/**
 * A null genre returns the category's children list itself, unfiltered. Any other value filters
 * into a new list.
 */
private fun filterItemsByGenre(category: CategoryDomain, genre: String?): List<ItemDomain> {
    if (genre == null) {
        return category.childrens
    }
    // Example: the genre chips are Cricket and Football. An item tagged cricket and Golf is kept,
    // because golf is not a chip. An item tagged Football and a blank tag is dropped. An item with
    // null genres is dropped too, since nothing in it can match.
    return if (genre == "other-sports") {
        // Keeps items having a non-blank genre that is not one of the category's genre chips
        val knownGenres = (category.genreFilter ?: emptyList())
            .mapNotNull { it.genre?.lowercase(Locale.ROOT) }
            .toSet()
        category.childrens.filter { item ->
            val itemGenres = (item.genres ?: emptyList()).map { it.lowercase(Locale.ROOT) }
            itemGenres.any { !it.isBlank() && !knownGenres.contains(it) }
        }
    } else {
        // This is a case-insensitive exact match, so "cricket" selects items tagged "Cricket".
        // Items with null genres are excluded by the == true check.
        category.childrens.filter { item ->
            item.genres?.any { it.equals(genre, ignoreCase = true) } == true
        }
    }
}

private fun readSelectedCategory(state: MutableState<ItemDomain>): ItemDomain =
    state.value

/**
 * The banner count is read from groupsState at call time, so a carousel that has grown or shrunk
 * is measured as it is now. The previous job is handed to navigateToBannerFocus before its result
 * overwrites the stored one.
 */
private fun focusBanner(
    screenState: ScreenState,
    listState: LazyListState,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    groupsState: State<List<BannerItemDomain>>,
    focusJobState: MutableState<Job?>,
    index: Int
) {
    // The stored job is replaced by whatever navigateToBannerFocus returns, using the current banner
    // count.
    writeFocusJob(
        focusJobState,
        navigateToBannerFocus(
            screenState,
            listState,
            groupsState.value.size,
            focusRequesters,
            scope,
            readFocusJob(focusJobState),
            index
        )
    )
}

private fun readFocusJob(state: MutableState<Job?>): Job? =
    state.value

private fun writeFocusJob(state: MutableState<Job?>, job: Job?) {
    state.value = job
}

private fun writeSelectedCategory(state: MutableState<ItemDomain>, item: ItemDomain) {
    state.value = item
}

/**
 * Order matters here. The interaction time is stamped first, then the requesters are synced, then
 * the scroll and focus call runs, and the banner flag is read last.
 */
private fun navigateToRowAndFocus(
    screenState: ScreenState,
    listState: LazyListState,
    scope: CoroutineScope,
    lastInteractionTimeState: MutableLongState,
    rowFocusRequesters: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    focusJobState: MutableState<Job?>,
    bannerLazySlotCount: Int,
    flagState: MutableState<Boolean>,
    rowIndex: Int,
    itemIndex: Int,
    requestFocus: Boolean
) {
    markInteraction(lastInteractionTimeState)
    // Requesters are copied before scrolling so navigateToRowAndFocus sees the current rows.
    syncRowFocusRequesters(screenState, rowFocusRequesters)
    // The lambda maps a category row to its lazy list index. It offsets by bannerLazySlotCount
    // through lazyListIndexForCategoryRow, so rows are counted after the banner slots.
    writeFocusJob(
        focusJobState,
        navigateToRowAndFocus(
            screenState,
            listState,
            scope,
            readFocusJob(focusJobState),
            rowIndex,
            itemIndex,
            requestFocus
        ) { row -> lazyListIndexForCategoryRow(bannerLazySlotCount, row) }
    )
    // The flag mirrors isBannerRowActive as it stands right after the scroll call returns.
    writeBooleanState(flagState, screenState.isBannerRowActive)
}

private fun logItemTags(label: String, item: ItemDomain) {
    val tagNames = (item.genres ?: emptyList()).map { it }
    tagNames.isEmpty()
}

private fun readSearchQuery(state: MutableState<String>): String =
    state.value

private fun markInteraction(state: MutableLongState) {
    markBannerInteraction(state)
}

// Inserts a shortened copy of the source category at the given position, dropping placeholder categories
private fun withFilterBanner(
    categories: List<CategoryDomain>?,
    source: CategoryDomain?,
    position: Int
): List<CategoryDomain>? {
    if (categories == null) {
        return null
    }
    // The banner exists only when the source is non-null and has children. Otherwise the
    // categories come back without it.
    val banner = source
        ?.takeIf { it.childrens.isNotEmpty() }
        ?.let {
            // Example: a source with 12 children becomes a copy with 9 children and childrensCount
            // 9. A source with 4 children keeps all 4, and its count is reset to 4.
            it.copy(
                childrensCount = it.childrens.size.coerceAtMost(FILTER_BANNER_MAX_TITLES),
                childrens = it.childrens.take(FILTER_BANNER_MAX_TITLES)
            )
        }
    if (banner != null) {
        // Placeholders are removed before the insert position is clamped, so the position is an
        // index into the filtered list.
        val result = categories.filter { !isPlaceholderCategory(it) }.toMutableList()
        // Example: three real categories remain. Position 5 is clamped to 3 and the banner goes at
        // the end. Position -1 is clamped to 0 and the banner goes first.
        result.add(position.coerceIn(0, result.size), banner)
        return result
    }
    // With no banner, the result is the same filtered list. A null categories input was already
    // returned as null above.
    return categories.filter { !isPlaceholderCategory(it) }
}

private fun writeSearchQuery(state: MutableState<String>, value: String) {
    state.value = value
}

private fun gridRowCountFor(
    map: HashMap<String, List<ItemDomain>>,
    rowTitles: SnapshotStateMap<String, String>,
    category: CategoryDomain
): Int = LevelIndex.clampToRange(filteredItemsFor(map, rowTitles, category).size)

/**
 * The result is never negative. When the grid count is 0, the value 0 - 1 is raised to 0, so
 * callers always get a usable row index.
 */
private fun lastGridRowIndex(
    map: HashMap<String, List<ItemDomain>>,
    rowTitles: SnapshotStateMap<String, String>,
    category: CategoryDomain
): Int = (gridRowCountFor(map, rowTitles, category) - 1).coerceAtLeast(0)

private fun readBooleanState(state: MutableState<Boolean>): Boolean =
    state.value

private fun writeBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Replaces the view model's uiState wholesale with a fresh CategoriesUiState. Nothing from the
 * previous state carries over. The optional arguments override the current focused index and flag
 * just for this save.
 */
private fun saveScreenSnapshot(
    rowItemIndices: SnapshotStateList<Int>,
    model: DaltaLinCategoriesViewModel,
    rowTitles: SnapshotStateMap<String, String>,
    listState: LazyListState,
    focusedIndexState: MutableIntState,
    flagState: MutableState<Boolean>,
    scrollIndexState: MutableIntState,
    resetRows: Boolean = false,
    focusedIndex: Int? = null,
    flag: Boolean? = null
) {
    // The live row indices are reset in place, so the on-screen rows also return to their first
    // item, not only the saved copy.
    if (resetRows) {
        for (i in rowItemIndices.indices) {
            rowItemIndices[i] = 0
        }
    }
    val index = focusedIndex ?: focusedIndexState.intValue
    val flagValue = flag ?: readBooleanState(flagState)
    // Example: row indices [2, 0, 5] are saved as {0=2, 1=0, 2=5}. With resetRows, the same three
    // rows are saved as {0=0, 1=0, 2=0}.
    val rowPositions: Map<Int, Int> = if (resetRows) {
        rowItemIndices.indices.associateWith { 0 }
    } else {
        rowItemIndices.mapIndexed { i, value -> i to value }.toMap()
    }
    // The lazy list's first visible item and its pixel offset are captured at this moment, so the
    // state must be saved before any later scroll changes them.
    model.uiState = CategoriesUiState(
        scrollIndexState.intValue,
        rowPositions,
        index,
        flagValue,
        rowTitles.toMap(),
        listState.firstVisibleItemIndex,
        listState.firstVisibleItemScrollOffset
    )
}

private fun onTrailerEnded(
    trailerState: MutableState<Boolean>,
    groupsState: State<List<BannerItemDomain>>,
    lastInteractionTimeState: MutableLongState,
    bannerIndexState: MutableIntState,
    screenState: ScreenState,
    listState: LazyListState,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    focusJobState: MutableState<Job?>,
    trailerTimeState: MutableLongState
) {
    // Ended and error events share one handler: the carousel moves on to the next banner.
    advanceBannerCarousel(
        trailerState, groupsState, lastInteractionTimeState, bannerIndexState, screenState, listState,
        focusRequesters, scope, focusJobState, trailerTimeState
    )
}

/**
 * Takes the same path as onTrailerEnded for every kind of playback error.
 */
private fun onTrailerError(
    trailerState: MutableState<Boolean>,
    groupsState: State<List<BannerItemDomain>>,
    lastInteractionTimeState: MutableLongState,
    bannerIndexState: MutableIntState,
    screenState: ScreenState,
    listState: LazyListState,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    focusJobState: MutableState<Job?>,
    trailerTimeState: MutableLongState,
    error: PlaybackException
) {
    advanceBannerCarousel(
        trailerState, groupsState, lastInteractionTimeState, bannerIndexState, screenState, listState,
        focusRequesters, scope, focusJobState, trailerTimeState
    )
}

/**
 * Example: with no saved title and genres ["", "Drama"], the result is null. Only the first genre
 * is checked, so Drama is never used.
 */
private fun rowTitleFor(rowTitles: SnapshotStateMap<String, String>, category: CategoryDomain): String? {
    // A saved title always wins. Otherwise the first genre is used, and a blank one gives null.
    val savedTitle = rowTitles[categoryKey(category)]
    if (savedTitle != null) {
        return savedTitle
    }
    val firstGenre = (category.genres ?: emptyList()).firstOrNull()
    return firstGenre?.takeIf { !it.isBlank() }
}

/**
 * Asks for categories first, then for the banner, passing the given index through to the category
 * fetch.
 */
private fun reloadCategories(model: DaltaLinCategoriesViewModel, index: Int) {
    model.fetchDaltaLinCategories(1, 7, true, index)
    model.fetchDaltaLinBanner()
}

/**
 * The shared list is cleared and refilled in place, not replaced, so any holder of
 * screenState.rowFocusRequesters sees the new rows. The inner per-row lists are added as the same
 * objects, not copies.
 */
private fun syncRowFocusRequesters(
    screenState: ScreenState,
    rowFocusRequesters: SnapshotStateList<SnapshotStateList<FocusRequester>>
) {
    screenState.rowFocusRequesters.clear()
    screenState.rowFocusRequesters.addAll(rowFocusRequesters)
}

private fun invokeAction(action: () -> Unit) {
    action()
}

private fun emptyUnitAction() {
}

private fun noOpAction() {
}

private fun ignoreTwoStrings(first: String, second: String) {
}

private fun ignoreNavigationRequest(target: DaltaLinBundleMastheadArgs) {
}

private fun ignoreNavigationTarget(target: DaltaLinBundleMastheadArgs) {
}

private fun ignoreFourStrings(first: String, second: String, third: String, fourth: String?) {
}

private fun ignoreFiveStrings(first: String, second: String, third: String, fourth: String, fifth: String?) {
}

/**
 * Shows the empty state only when nothing is focused, the categories have loaded as a non-null
 * list, no main categories exist, and the first index is selected.
 */
fun shouldShowEmptyState(
    categories: List<CategoryDomain>?,
    mainDisplayCategories: List<CategoryDomain>,
    selectedIndex: Int,
    isBundleFocused: Boolean,
    isSelectedFocused: Boolean
): Boolean {
    // Example: categories = [] with no main categories, index 0 and no focus gives true. The same
    // inputs with categories = null give false. So do the same inputs with selectedIndex 2.
    return !isBundleFocused && !isSelectedFocused && categories != null && mainDisplayCategories.isEmpty() && selectedIndex == 0
}
