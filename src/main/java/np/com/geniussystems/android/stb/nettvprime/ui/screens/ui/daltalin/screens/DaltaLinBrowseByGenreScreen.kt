/*
 * Shows one genre's browse screen for a TV layout: a banner row above a paged, lazily composed
 * list of category rows, with a masthead, a hero background and a delayed trailer mini player that
 * follow whichever banner or card has focus. The composable collects the view models' flows and
 * keeps focus state as remembered Compose state: the active row, a remembered column per row, the
 * banner column and whether the banner row is active. That state is restored from
 * viewModel.pagingState on entry. Side effects react to it to grow the visible row count, put
 * focus back after a page loads or on focus entry, rotate the banner while idle, and debounce
 * masthead and trailer changes. Opening content or playing an item first saves the focus state
 * through saveBrowseState, and Back saves it with columns reset to 0. Vertical moves copy the
 * screen's state into a ScreenState, run the shared navigation code, then copy the results back.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import domain.BannerItemDomain
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.IntState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import domain.CategoryDomain
import domain.ItemDomain
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.components.ApiErrorScreen
import np.com.geniussystems.android.stb.nettvprime.ui.components.CircularLoadingIndicator
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleGroupMatcher
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinRowsSection
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinContentsList
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinHeroBackgroundSection
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinHeroBackgroundSectionState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMastheadSection
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMastheadSectionState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMiniPlayerSection
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMiniPlayerSectionState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.LevelIndex.clampToRange as categoryRowSlotCount
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.HandlePaginationScrollEffect
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.DaltaLinNavigationSnapshot
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.HandleFocusGridSyncEffect
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.buildPresentationState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.categoriesWithChildren
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.navigateToBannerFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.navigateToRowAndFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.initializeFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.moveFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.rememberDaltaLinScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinPositionFocusedItemInLazyLayout
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CategoriesUiState
import np.com.geniussystems.android.stb.nettvprime.utils.sws
/**
 * How long the focused item must stay the same, with a trailer URL and card focus enabled, before
 * the mini player is shown. Any change to trailerKey restarts this wait.
 */
private const val TRAILER_START_DELAY_MS = 7_500L
/**
 * Rows composed when displayedRowCount is first set from zero, capped by the category count. For
 * example, 3 categories give 3 rows and 12 give 5.
 */
private const val INITIAL_VISIBLE_STACK_COUNT = 5
/**
 * Rows kept composed past the active row. With activeRowIndex 4 of 20 categories, the effect keyed
 * on activeRowIndex raises displayedRowCount to at least 7.
 */
private const val STACK_PREFETCH_COUNT = 3
/**
 * The count handed to viewModel.loadNextPage when the pagination scroll effect asks for another
 * page.
 */
private const val STACK_LOAD_MORE_COUNT = 5

/**
 * Holds all focus state as remembered Compose state. Mutable holders (the ...State vals) are
 * passed as they are to the top-level helpers, so those helpers read and write the current values
 * when they run, not the values captured at composition.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DaltaLinBrowseByGenreScreen(
    genreSlug: String,
    genreTitle: String,
    viewModel: DaltaLinBrowseByGenreViewModel,
    homeViewModel: HomeViewModel,
    onBackToDaltaLin: () -> Unit,
    onOpenDrawerFromContent: () -> Unit,
    onOpenBundle: (DaltaLinBundleMastheadArgs) -> Unit = {},
    onOpenBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit = {},
    onOpenGenre: (String, String) -> Unit = { _, _ -> },
    onOpenViewMore: (String, String, String, String?) -> Unit = { _, _, _, _ -> },
    onOpenSpecialViewMore: (String, String, String, String, String?) -> Unit = { _, _, _, _, _ -> },
    onPlayVideo: (ItemDomain) -> Unit = {},
    onFocusExitLeft: () -> Unit = {},
    onErrorBack: () -> Unit = {}
) {
    // Null means nothing has been loaded yet. That drives showBannerLoading and the empty-content
    // check further down, while an empty list means the load finished with no categories.
    val categories by viewModel.categories.collectAsState()
    // The State holder is kept next to the delegated value so moveVerticalShared can read the
    // banner list as it is when a key press arrives.
    val bannerItemsState = viewModel.genres.collectAsState()
    val bannerItems by bannerItemsState
    val isRefreshing by viewModel.refreshing.collectAsState()
    val isLoading by viewModel.firstPageLoading.collectAsState()
    // Kept as a holder for the same reason as bannerItemsState. moveVerticalShared reads it at
    // key-press time.
    val isLoadingMoreState = viewModel.nextPageLoading.collectAsState()
    val isLoadingMore by isLoadingMoreState
    val isRetrying by viewModel.refreshing.collectAsState()
    val hasError by viewModel.showEmpty.collectAsState()
    val error by viewModel.errorMessage.collectAsState()
    val endReachedState = viewModel.endReached.collectAsState()
    val endReached by endReachedState
    // When this is false, no further pages are requested by the pagination effect or the contents
    // list.
    val canLoadMore = !endReached
    // Only FocusableItem.CATEGORY_LIST acts here: the focus-entry effect enables card focus and
    // places focus when it sees that value.
    val focusRequest by homeViewModel.getFocusedItemFlow().collectAsState()
    val trailers by viewModel.trailers.collectAsState()

    // True when the first fetched trailer has a non-blank URL. It stops the 15-second banner
    // auto-rotation. While a trailer is present, the banner moves on only through
    // advanceBannerAfterTrailer.
    val hasFocusedTrailer = !trailers?.firstOrNull()?.url.isNullOrBlank()

    // Recomputed only when categories changes. Every row index on this screen (rowFocusedColumn,
    // focusRequesterGrid, activeRowIndex, categoryFocusRequesters) indexes into this list.
    val allDisplayCategories = remember(categories) { categories.categoriesWithChildren() }
    // Genre chip choice per category id. A missing key falls back to the category's first genre
    // filter through selectedGenreFor. The map is refilled once from pagingState.selectedGenres,
    // whose keys are strings.
    val selectedGenreByCategoryId = remember { mutableStateMapOf<Int, String>() }
    // A mutable holder read by the shared navigation functions. The screen copies its own state
    // into it before each navigation call and copies the results back afterwards.
    val screenState = rememberDaltaLinScreenState()

    // How many of allDisplayCategories are composed. It is raised by the prefetch effect, the
    // focus-entry effect and moveVerticalShared, and capped to the category count when categories
    // change.
    val displayedRowCountState = remember { mutableIntStateOf(0) }
    var displayedRowCount by displayedRowCountState
    val visibleCategories = remember(allDisplayCategories, displayedRowCount) {
        // coerceAtLeast(0) keeps take from throwing if the count ever goes negative.
        allDisplayCategories.take(displayedRowCount.coerceAtLeast(0))
    }

    // Starts from the view model's saved paging state, so returning to the screen resumes on the
    // same row.
    val activeRowIndexState = remember { mutableIntStateOf(viewModel.pagingState.activeRowIndex) }
    var activeRowIndex by activeRowIndexState
    // One remembered column per row. The categories effect pads it with 0s or trims it so its size
    // matches allDisplayCategories.
    val rowFocusedColumn = remember { mutableStateListOf<Int>() }
    val focusedBannerColumnState = remember { mutableIntStateOf(viewModel.pagingState.focusedBannerColumn) }
    var focusedBannerColumn by focusedBannerColumnState
    // True while focus sits on the banner row rather than on a category row. Card focus callbacks
    // set it false and banner focus sets it true.
    val isBannerRowActiveState = remember { mutableStateOf(viewModel.pagingState.isBannerRowActive) }
    var isBannerRowActive by isBannerRowActiveState
    // Starts false and turns true only when homeViewModel requests CATEGORY_LIST. Until then,
    // banner rotation, the mini player and focus restores after loading stay off.
    val cardsFocusEnabledState = remember { mutableStateOf(false) }
    var cardsFocusEnabled by cardsFocusEnabledState

    // Restore focus on first entry
    var initialFocusRestored by remember { mutableStateOf(false) }
    // Set once the screen has chosen whether the banner row or the category rows start active. It
    // is cleared again when the genre changes.
    var initialFocusDecided by remember { mutableStateOf(false) }
    // True until the focus-entry effect has placed focus. While true, the trailer fetch effect
    // does nothing, so no trailer is requested for a transient item.
    var pendingFocusRestore by remember { mutableStateOf(true) }

    // Time of the last banner or navigation interaction. Auto-rotation waits until 15 seconds have
    // passed since this time.
    val lastBannerUserInteractionState = remember { mutableLongStateOf(System.currentTimeMillis()) }
    var lastBannerUserInteractionMs by lastBannerUserInteractionState
    // Time of the last trailer-driven banner advance, used to ignore a second advance within 700
    // ms.
    var lastTrailerAdvanceMs by remember { mutableLongStateOf(0L) }

    // One list of FocusRequester per category row, filled by HandleFocusGridSyncEffect. Code that
    // indexes into it first checks focusGridMatchesCategories or compares sizes.
    val focusRequesterGrid = remember { mutableStateListOf<SnapshotStateList<FocusRequester>>() }
    // Recreated only when the category count changes, so requesters attached to existing rows
    // survive ordinary recompositions.
    val categoryFocusRequesters = remember(allDisplayCategories.size) {
        List(allDisplayCategories.size) { FocusRequester() }
    }
    // Recreated only when the banner count changes, one per banner column.
    val bannerFocusRequesters = remember(bannerItems.size) {
        List(bannerItems.size) { FocusRequester() }
    }

    // The banner row takes one slot in the lazy list when present.
    val bannerLazySlotCount = if (bannerItems.isNotEmpty()) 1 else 0
    // Shared with the navigation helpers and the contents list. Its first visible index and offset
    // are saved in pagingState and restored with scrollToItem.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The scroll and focus job of the latest vertical move. Each navigation helper receives the
    // current job, and the job it returns replaces it.
    val verticalNavigationJobState = remember { mutableStateOf<Job?>(null) }
    var verticalNavigationJob by verticalNavigationJobState
    // The isLoadingMore value from the previous run of the restore effect, used to spot a load
    // that just finished.
    var wasLoadingMore by remember { mutableStateOf(false) }
    // Starts at -1 so the first focus entry never matches a real banner count.
    var lastHandledBannerSize by remember { mutableIntStateOf(-1) }

    fun selectedGenreName(category: CategoryDomain): String? = selectedGenreFor(selectedGenreByCategoryId, category)

    fun filteredCategoryItems(category: CategoryDomain): List<ItemDomain> = getGenreItems(selectedGenreByCategoryId, category)

    // Slot count of a row, computed from its genre-filtered items. The grid check
    // focusGridMatchesCategories counts unfiltered childrens instead.
    fun categorySlotCount(category: CategoryDomain): Int =
        categoryRowSlotCount(filteredCategoryItems(category).size)

    // The last column a row can hold, never below 0, so coerceIn always gets a valid range. A row
    // with 0 slots gives 0.
    fun maxColumnIndex(category: CategoryDomain): Int =
        (categorySlotCount(category) - 1).coerceAtLeast(0)

    // Row 0 sits at lazy index 1 when a banner row exists, and at index 0 otherwise.
    fun lazyListIndexForCategoryRow(row: Int): Int = row + bannerLazySlotCount

    fun markUserInteraction() {
        lastBannerUserInteractionMs = System.currentTimeMillis()
    }

    // The shared navigation code reads ScreenState.rowFocusRequesters, so the current grid is
    // copied in before each call.
    fun syncFocusGrid() {
        screenState.rowFocusRequesters.clear()
        screenState.rowFocusRequesters.addAll(focusRequesterGrid)
    }

    fun focusBanner(column: Int) {
        // The banner requesters and the previous job are handed over, and the returned job becomes
        // the current vertical navigation job.
        verticalNavigationJob = navigateToBannerFocus(
            screenState,
            listState,
            bannerItems.size,
            bannerFocusRequesters,
            coroutineScope,
            verticalNavigationJob,
            column
        )
    }

    // Passes the holders rather than their values, so the shared function can write the new banner
    // column, active row and job straight back into this screen's state.
    fun moveFromBannerDown() = screenState.moveFromBannerDownShared(
        rowFocusedColumn, allDisplayCategories, listState, coroutineScope, lastBannerUserInteractionState,
        focusRequesterGrid, focusedBannerColumnState, activeRowIndexState, verticalNavigationJobState,
        bannerLazySlotCount, isBannerRowActiveState
    )

    // Called by the contents list with the row the key press came from and a direction. All state
    // is passed as holders for the same write-back reason as moveFromBannerDown.
    fun moveVertical(fromRow: Int, direction: Int) = moveVerticalShared(
        screenState, rowFocusedColumn, allDisplayCategories, listState, bannerFocusRequesters, coroutineScope,
        lastBannerUserInteractionState, focusRequesterGrid, cardsFocusEnabledState, focusedBannerColumnState,
        isBannerRowActiveState, activeRowIndexState, bannerItemsState, endReachedState, isLoadingMoreState,
        displayedRowCountState, verticalNavigationJobState, bannerLazySlotCount, viewModel, fromRow, direction
    )

    // Marks an interaction and syncs the grid before moving. The call inside, with eight
    // arguments, goes to the imported navigateToRowAndFocus, not back into this local function.
    fun navigateToRowAndFocus(row: Int, column: Int, animate: Boolean) {
        markUserInteraction()
        syncFocusGrid()
        verticalNavigationJob = navigateToRowAndFocus(
            screenState,
            listState,
            coroutineScope,
            verticalNavigationJob,
            row,
            column,
            animate,
            ::lazyListIndexForCategoryRow
        )
        // The imported function updates screenState, so the banner flag is copied back into this
        // screen's state after the move.
        isBannerRowActive = screenState.isBannerRowActive
    }

    fun persistFocusState(resetColumns: Boolean = false) = saveBrowseState(
        rowFocusedColumn, viewModel, selectedGenreByCategoryId, listState,
        activeRowIndexState, focusedBannerColumnState, isBannerRowActiveState, resetColumns
    )

    // Used by both the Back key handler on the outer Box and the contents list's onBack.
    fun exitToDaltaLin() = resetAndInvokeShared(
        onBackToDaltaLin, lastBannerUserInteractionState, rowFocusedColumn, viewModel, selectedGenreByCategoryId,
        listState, activeRowIndexState, focusedBannerColumnState, isBannerRowActiveState, cardsFocusEnabledState
    )

    fun openContent(
        layoutType: String,
        contentId: String?,
        title: String?,
        genre: String?,
        description: String?,
        imageUrl: String?,
        logoUrl: String?,
        backgroundImageUrl: String?,
        rating: String?,
        language: String?,
        browseGenreSlug: String?,
        browseGenreTitle: String?
    ) {
        // The background image falls back to imageUrl when none is given, and the release year is
        // always passed as null from this screen.
        dispatchBrowseAction(
            onOpenBundle, onOpenBundleGroup, onOpenGenre, rowFocusedColumn, viewModel, selectedGenreByCategoryId,
            listState, activeRowIndexState, focusedBannerColumnState, isBannerRowActiveState, layoutType, contentId,
            logoUrl, backgroundImageUrl ?: imageUrl, title, genre, language, description, rating, null,
            browseGenreSlug, browseGenreTitle
        )
    }

    // Saves focus first, then plays only if dispatchVideoAction accepts the item.
    fun playItem(item: ItemDomain) = dispatchVideoAction(
        onPlayVideo, rowFocusedColumn, viewModel, selectedGenreByCategoryId, listState,
        activeRowIndexState, focusedBannerColumnState, isBannerRowActiveState, item
    )

    // Moves the banner to the next item when the mini player trailer finishes or fails.
    fun advanceBannerAfterTrailer(reason: String) {
        // Acts only while the banner row is active and holds more than one banner. The end and
        // error callbacks arriving within 700 ms of each other advance only once. With 3 banners
        // and column 2, (2 + 1) % 3 wraps to 0. Updating the interaction time restarts the idle
        // rotation timer.
        if (isBannerRowActive && bannerItems.size > 1) {
            val now = System.currentTimeMillis()
            if (now - lastTrailerAdvanceMs < 700L) {
                return
            }
            lastTrailerAdvanceMs = now
            val next = (focusedBannerColumn + 1) % bannerItems.size
            focusedBannerColumn = next
            focusBanner(next)
            lastBannerUserInteractionMs = now
        }
    }

    // A new genre resets every one-shot flag, so the initial focus decision and the focus restore
    // run again for the new content. setFocusedItem(CATEGORY_LIST) is what later triggers the
    // focus-entry effect.
    LaunchedEffect(genreSlug, genreTitle) {
        wasLoadingMore = false
        lastHandledBannerSize = -1
        cardsFocusEnabled = false
        pendingFocusRestore = true
        initialFocusRestored = false
        initialFocusDecided = false
        viewModel.selectGenre(genreSlug, genreTitle)
        homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
    }

    LaunchedEffect(bannerItems.size) {
        if (bannerItems.isNotEmpty()) {
            // Keeps the banner column in range when the banner count changes. Column 4 with 3
            // banners becomes 2.
            focusedBannerColumn = focusedBannerColumn.coerceIn(0, bannerItems.lastIndex)
        }
    }

    // Keeps focusRequesterGrid in step with categories. The checks below wait for it before
    // touching grid cells.
    HandleFocusGridSyncEffect(categories, focusRequesterGrid)

    // True when the grid has one row per display category and each row has
    // categoryRowSlotCount(childrens.size) requesters. An empty category list counts as matching,
    // so effects are not blocked on it.
    val focusGridMatchesCategories = allDisplayCategories.isEmpty() ||
        (focusRequesterGrid.size == allDisplayCategories.size &&
            allDisplayCategories.indices.all { index ->
                focusRequesterGrid[index].size == categoryRowSlotCount(allDisplayCategories[index].childrens.size)
            })

    // Runs whenever the categories change. It sets the row count, resizes rowFocusedColumn,
    // restores saved columns and genres once, then clamps every column and the active row.
    LaunchedEffect(allDisplayCategories.size, categories) {
        val size = allDisplayCategories.size
        if (size == 0) {
            displayedRowCount = 0
            return@LaunchedEffect
        }
        // The first time from zero it shows min(5, size). Later it only caps: 8 shown rows with 6
        // categories become 6, while 3 shown rows with 20 categories stay 3.
        displayedRowCount = if (displayedRowCount == 0) {
            INITIAL_VISIBLE_STACK_COUNT.coerceAtMost(size)
        } else {
            displayedRowCount.coerceAtMost(size)
        }

        // Pads with column 0 or trims from the end, so rowFocusedColumn[index] is valid for every
        // display row below.
        while (rowFocusedColumn.size < size) {
            rowFocusedColumn.add(0)
        }
        while (rowFocusedColumn.size > size) {
            rowFocusedColumn.removeAt(rowFocusedColumn.lastIndex)
        }

        // Saved columns and genre picks are applied only on the first load after entry. Saved rows
        // beyond the current list and genre keys that are not integers are skipped.
        if (!initialFocusRestored) {
            for ((row, column) in viewModel.pagingState.rowFocusedColumns) {
                if (row < rowFocusedColumn.size) {
                    rowFocusedColumn[row] = column
                }
            }
            for ((key, value) in viewModel.pagingState.selectedGenres) {
                val categoryId = key.toIntOrNull()
                if (categoryId != null) {
                    selectedGenreByCategoryId[categoryId] = value
                }
            }
            initialFocusRestored = true
        }

        // Clamps each remembered column to its row's filtered slot count. A saved column 9 on a
        // row with 4 slots becomes 3.
        allDisplayCategories.forEachIndexed { index, category ->
            rowFocusedColumn[index] = rowFocusedColumn[index].coerceIn(0, maxColumnIndex(category))
        }

        if (size > 0) {
            activeRowIndex = activeRowIndex.coerceIn(0, size - 1)
        }
    }

    // Keeps STACK_PREFETCH_COUNT rows composed beyond the active row, only ever raising
    // displayedRowCount.
    LaunchedEffect(activeRowIndex, allDisplayCategories.size) {
        if (activeRowIndex >= 0 && allDisplayCategories.isNotEmpty()) {
            val requiredVisibleStackCount =
                (activeRowIndex + STACK_PREFETCH_COUNT).coerceAtMost(allDisplayCategories.size)
            if (requiredVisibleStackCount > displayedRowCount) {
                displayedRowCount = requiredVisibleStackCount
            }
        }
    }

    // Watches listState and calls viewModel.loadNextPage(STACK_LOAD_MORE_COUNT) when that effect
    // decides another page is needed, given whether more can load and whether a load is already
    // running.
    HandlePaginationScrollEffect(
        listState,
        canLoadMore,
        isLoadingMore,
        allDisplayCategories.size,
        bannerLazySlotCount,
        visibleCategories.size,
        2,
        "HandlePaginationScrollEffect",
        false,
        { viewModel.loadNextPage(STACK_LOAD_MORE_COUNT) }
    )

    // Put focus back where it was once a page of categories finished loading.
    LaunchedEffect(
        isLoadingMore,
        cardsFocusEnabled,
        activeRowIndex,
        categories,
        focusGridMatchesCategories,
        isBannerRowActive,
        bannerItems.size
    ) {
        // Rows are counted here from the raw categories with non-empty childrens, and focus is
        // restored only when the grid has exactly that many rows.
        val nonEmptyCategories = (categories ?: emptyList()).filter { it.childrens.isNotEmpty() }
        // Acts only on the step where isLoadingMore goes from true to false while card focus is
        // enabled and the grid matches. Focus then returns to the banner column or to the
        // remembered cell.
        if (wasLoadingMore && !isLoadingMore && cardsFocusEnabled && focusGridMatchesCategories) {
            if (isBannerRowActive && bannerItems.isNotEmpty()) {
                val column = focusedBannerColumn.coerceIn(0, bannerItems.lastIndex)
                // Yielding twice lets other queued work, such as composing newly added rows, run
                // before requestFocus. runCatching absorbs the exception requestFocus throws when
                // a requester is not attached yet.
                yield()
                yield()
                runCatching { bannerFocusRequesters[column].requestFocus() }
            } else if (nonEmptyCategories.isNotEmpty() && focusRequesterGrid.size == nonEmptyCategories.size) {
                val row = activeRowIndex.coerceIn(0, nonEmptyCategories.lastIndex)
                val column = rowFocusedColumn.getOrElse(row) { 0 }
                    .coerceIn(0, maxColumnIndex(nonEmptyCategories[row]))
                yield()
                yield()
                runCatching { focusRequesterGrid[row][column].requestFocus() }
            }
        }
        // If a load finishes before the grid matches, wasLoadingMore stays true. The restore then
        // still fires on the later run in which the grid catches up.
        if (focusGridMatchesCategories || isLoadingMore) {
            wasLoadingMore = isLoadingMore
        }
    }

    // Auto-rotate the banner row while the user is idle.
    LaunchedEffect(
        cardsFocusEnabled,
        isBannerRowActive,
        bannerItems.size,
        lastBannerUserInteractionMs,
        hasFocusedTrailer
    ) {
        // Each change of a key, including lastBannerUserInteractionMs, restarts this effect and
        // its 15-second wait. Any interaction therefore postpones rotation.
        if (!cardsFocusEnabled || !isBannerRowActive || bannerItems.size <= 1 || hasFocusedTrailer) {
            return@LaunchedEffect
        }
        delay(15_000L)
        if (cardsFocusEnabled && isBannerRowActive && bannerItems.size > 1 && !hasFocusedTrailer) {
            // The conditions are checked again after the delay, together with the idle time.
            // Writing the interaction time after rotating relaunches the effect, so rotation
            // repeats every 15 seconds while idle.
            if (System.currentTimeMillis() - lastBannerUserInteractionMs < 15_000L) {
                return@LaunchedEffect
            }
            val next = (focusedBannerColumn + 1) % bannerItems.size
            focusedBannerColumn = next
            focusBanner(next)
            lastBannerUserInteractionMs = System.currentTimeMillis()
        }
    }

    // A one-shot choice of the starting row. With any banners the banner row starts active.
    // Without banners, the choice waits until loading ends, categories exist and the grid matches.
    // Until then it stays undecided.
    LaunchedEffect(bannerItems.size, isLoading, allDisplayCategories.size, focusGridMatchesCategories) {
        if (initialFocusDecided) {
            return@LaunchedEffect
        }
        val bannersEmpty = bannerItems.isEmpty()
        val loadedWithoutBanners = !isLoading && bannerItems.isEmpty()
        if (!bannersEmpty) {
            isBannerRowActive = true
            initialFocusDecided = true
        } else if (loadedWithoutBanners && allDisplayCategories.isNotEmpty() && focusGridMatchesCategories) {
            isBannerRowActive = false
            initialFocusDecided = true
        }
    }

    // Places focus when HomeViewModel hands focus to this content. It reruns as categories, grid
    // readiness or the banner count change.
    LaunchedEffect(focusRequest, allDisplayCategories.size, focusGridMatchesCategories, bannerItems.size) {
        if (focusRequest != FocusableItem.CATEGORY_LIST) {
            return@LaunchedEffect
        }
        // Skips a repeat once the category rows already hold focus for this banner count, so later
        // recompositions do not pull focus away.
        if (cardsFocusEnabled && !isBannerRowActive && lastHandledBannerSize == bannerItems.size) {
            return@LaunchedEffect
        }
        cardsFocusEnabled = true
        // Banner branch: the rows up to the active one are composed first, then the saved scroll
        // position is restored, and only then does the banner take focus.
        if (bannerItems.isNotEmpty() && isBannerRowActive) {
            lastHandledBannerSize = bannerItems.size
            val column = focusedBannerColumn.coerceIn(0, bannerItems.lastIndex)
            focusedBannerColumn = column
            markUserInteraction()
            if (allDisplayCategories.isNotEmpty() && focusGridMatchesCategories) {
                // With activeRowIndex 6 and 10 categories, at least 7 rows are composed, so the
                // saved scroll index points at a composed item.
                val requiredRowCount = (activeRowIndex.coerceIn(0, allDisplayCategories.lastIndex) + 1)
                    .coerceAtMost(allDisplayCategories.size)
                if (displayedRowCount < requiredRowCount) {
                    displayedRowCount = requiredRowCount
                }
            }
            yield()
            yield()
            runCatching {
                listState.scrollToItem(
                    viewModel.pagingState.firstVisibleItemIndex,
                    viewModel.pagingState.firstVisibleItemScrollOffset
                )
            }
            pendingFocusRestore = false
            focusBanner(column)
            return@LaunchedEffect
        }
        // Rows branch: the remembered cell of the active row is clamped, enough rows are composed,
        // the saved scroll is restored, and focus moves there without animation.
        if (allDisplayCategories.isNotEmpty() && focusGridMatchesCategories) {
            isBannerRowActive = false
            lastHandledBannerSize = bannerItems.size
            val row = activeRowIndex.coerceIn(0, allDisplayCategories.lastIndex)
            val column = rowFocusedColumn.getOrElse(row) { 0 }
                .coerceIn(0, maxColumnIndex(allDisplayCategories[row]))
            val requiredRowCount = (1 + row).coerceAtMost(allDisplayCategories.size)
            if (displayedRowCount < requiredRowCount) {
                displayedRowCount = requiredRowCount
            }
            yield()
            yield()
            runCatching {
                listState.scrollToItem(
                    viewModel.pagingState.firstVisibleItemIndex,
                    viewModel.pagingState.firstVisibleItemScrollOffset
                )
            }
            pendingFocusRestore = false
            navigateToRowAndFocus(row, column, false)
        }
    }

    // A copy of the list, so the snapshot below sees a new value whenever any column changes.
    val rowFocusedColumnSnapshot by remember { derivedStateOf { rowFocusedColumn.toList() } }
    // Bundles the focus fields that buildPresentationState needs. It changes only when one of them
    // changes.
    val navigationSnapshot by remember {
        derivedStateOf {
            DaltaLinNavigationSnapshot(
                cardsFocusEnabled,
                isBannerRowActive,
                focusedBannerColumn,
                activeRowIndex,
                rowFocusedColumnSnapshot
            )
        }
    }
    // Rebuilt when categories or banners change, and re-derived as navigation moves. Items are
    // resolved through the genre filter, so the focused item matches what the row shows.
    val presentationState by remember(allDisplayCategories, bannerItems) {
        derivedStateOf {
            buildPresentationState(
                navigationSnapshot,
                allDisplayCategories,
                bannerItems,
                { category -> filteredCategoryItems(category) }
            )
        }
    }

    val focusedDaltaLinItem = presentationState.focusedItem
    val heroImageUrl = presentationState.heroImageUrl

    // The masthead and hero show these lagging copies, not the live focused item.
    var displayedFocusedDaltaLinItem by remember { mutableStateOf(focusedDaltaLinItem) }
    var displayedHeroImageUrl by remember { mutableStateOf(heroImageUrl) }

    // Each new mastheadKey cancels the pending run, so the displayed item and hero change only
    // once a key has held for 300 ms.
    LaunchedEffect(presentationState.mastheadKey) {
        val focusedId = focusedDaltaLinItem?.id
        delay(300L)
        if (focusedDaltaLinItem?.id != focusedId) {
            return@LaunchedEffect
        }
        displayedFocusedDaltaLinItem = focusedDaltaLinItem
        displayedHeroImageUrl = heroImageUrl
    }

    // Does nothing until focus has been placed. After 300 ms on the same key, it fetches the
    // focused item's first trailer by id or clears trailers when the item has none.
    LaunchedEffect(presentationState.trailerQueryKey, pendingFocusRestore) {
        if (pendingFocusRestore) {
            return@LaunchedEffect
        }
        val item = focusedDaltaLinItem ?: return@LaunchedEffect
        val itemId = item.id
        delay(300L)
        if (focusedDaltaLinItem != null && focusedDaltaLinItem.id == itemId) {
            logTrailerIds("DaltaLinGenreScreen", item)
            val trailerId = item.trailers?.firstOrNull()?.id
            if (trailerId != null) {
                viewModel.fetchTrailerByTrailerId(trailerId)
            } else {
                viewModel.clearTrailers()
            }
        }
    }

    val focusedTrailerUrl = trailers?.firstOrNull()?.url
    // The first release URL of the first trailer, used by the mini player only when
    // focusedTrailerUrl is null.
    val fallbackTrailerUrl = trailers?.firstOrNull()?.optional?.releases?.firstOrNull()?.url

    // Any change of focused item, trailer URL or card focus produces a new key. For example, id
    // 12, name "News", no content id, no URL and focus enabled give "12:News:::true".
    val trailerKey = remember(
        focusedDaltaLinItem?.id,
        focusedDaltaLinItem?.name,
        focusedDaltaLinItem?.contentId,
        focusedTrailerUrl,
        cardsFocusEnabled
    ) {
        "${focusedDaltaLinItem?.id}:${focusedDaltaLinItem?.name ?: ""}:" +
            "${focusedDaltaLinItem?.contentId ?: ""}:${focusedTrailerUrl ?: ""}:$cardsFocusEnabled"
    }

    var showMiniPlayer by remember { mutableStateOf(false) }

    // Hides the player at once on every key change, then shows it after TRAILER_START_DELAY_MS
    // only if card focus is on and a URL exists.
    LaunchedEffect(trailerKey) {
        showMiniPlayer = false
        if (!cardsFocusEnabled) {
            return@LaunchedEffect
        }
        if (focusedTrailerUrl.isNullOrEmpty()) {
            return@LaunchedEffect
        }
        delay(TRAILER_START_DELAY_MS)
        showMiniPlayer = true
    }

    // Checked again at composition, so losing the URL or card focus stops playback without waiting
    // for the effect.
    val shouldPlayMiniPlayer = showMiniPlayer && !focusedTrailerUrl.isNullOrEmpty() && cardsFocusEnabled

    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Converts the screen size from dp to pixels for the hero and mini player layouts.
    val screenWidthPx = density.density * configuration.screenWidthDp
    val screenHeightPx = density.density * configuration.screenHeightDp

    // The loading placeholder shows only before the first categories arrive and while no error is
    // flagged.
    val showBannerLoading = isLoading && categories == null && !hasError

    // The 204 "No content found" message appears only once loading and refreshing are done, no
    // error is flagged, categories were received, and there are neither rows nor banners.
    val emptyContentMessage = remember(
        categories,
        allDisplayCategories,
        bannerItems,
        isLoading,
        isRefreshing,
        hasError
    ) {
        if (
            !isLoading &&
            !isRefreshing &&
            !hasError &&
            categories != null &&
            allDisplayCategories.isEmpty() &&
            bannerItems.isEmpty()
        ) {
            ErrorMessage(204, "No content found", Screen.DaltaLin.route)
        } else {
            null
        }
    }

    // The view model's error wins over the empty-content message.
    val message = error ?: emptyContentMessage

    // Back is consumed only on KeyDown. The matching KeyUp and every other key fall through to the
    // children.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
                    exitToDaltaLin()
                    true
                } else {
                    false
                }
            }
    ) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // Uses the debounced item and hero image, so the background does not flicker while
            // focus moves quickly.
            DaltaLinHeroBackgroundSection(
                DaltaLinHeroBackgroundSectionState(
                    displayedHeroImageUrl,
                    displayedFocusedDaltaLinItem?.name,
                    shouldPlayMiniPlayer
                ),
                screenWidthPx,
                screenHeightPx,
                Modifier.fillMaxSize()
            )

            Column(modifier = Modifier.fillMaxSize()) {
                // The masthead takes 55% of the column height and the rows 45%.
                DaltaLinMastheadSection(
                    DaltaLinMastheadSectionState(
                        displayedFocusedDaltaLinItem,
                        isBannerRowActive,
                        showBannerLoading,
                        sws(48)
                    ),
                    Modifier
                        .weight(0.55f)
                        .fillMaxWidth()
                )

                DaltaLinRowsSection(
                    showBannerLoading,
                    Modifier
                        .weight(0.45f)
                        .fillMaxWidth()
                ) {
                    DaltaLinPositionFocusedItemInLazyLayout {
                        // The list reports focus, moves and clicks back through these callbacks.
                        // Each one writes into this screen's state holders, which the effects
                        // above then react to.
                        DaltaLinContentsList(
                            listState = listState,
                            bannerItems = bannerItems,
                            bannerFocusRequesters = bannerFocusRequesters,
                            screenState = screenState,
                            allCategories = allDisplayCategories,
                            visibleCategories = visibleCategories,
                            categoryFocusRequesters = categoryFocusRequesters,
                            focusRequesterGrid = focusRequesterGrid,
                            rowFocusedColumn = rowFocusedColumn,
                            coroutineScope = coroutineScope,
                            bannerLazySlotCount = bannerLazySlotCount,
                            focusedBannerColumn = focusedBannerColumn,
                            activeRowIndex = activeRowIndex,
                            isBannerRowActive = isBannerRowActive,
                            cardsFocusEnabled = cardsFocusEnabled,
                            pendingFocusRestore = pendingFocusRestore,
                            canLoadMore = canLoadMore,
                            isLoadingMore = isLoadingMore,
                            displayedRowCount = displayedRowCount,
                            itemsForCategory = ::filteredCategoryItems,
                            selectedGenreForCategory = ::selectedGenreName,
                            onGenreSelected = { category, genre ->
                                selectedGenreByCategoryId[category.id] = genre
                            },
                            onBannerFocused = { column ->
                                markUserInteraction()
                                focusedBannerColumn = column
                                isBannerRowActive = true
                            },
                            onCardFocused = { row, column ->
                                activeRowIndex = row
                                if (row in rowFocusedColumn.indices) {
                                    // The guard skips a row that rowFocusedColumn has not been
                                    // resized to cover yet.
                                    rowFocusedColumn[row] = column
                                }
                                isBannerRowActive = false
                            },
                            onMoveFromBannerDown = ::moveFromBannerDown,
                            onMoveVertical = ::moveVertical,
                            onNavigateToRow = ::navigateToRowAndFocus,
                            onBack = ::exitToDaltaLin,
                            onExitLeft = onFocusExitLeft,
                            onContentClick = ::openContent,
                            onItemClick = ::playItem,
                            onOpenViewMore = onOpenViewMore,
                            onOpenSpecialViewMore = onOpenSpecialViewMore,
                            onLoadMore = { count -> viewModel.loadNextPage(count) }
                        )
                    }
                }
            }

            // Both the end and the error callback advance the banner, so a failing trailer does
            // not leave the rotation stuck.
            DaltaLinMiniPlayerSection(
                DaltaLinMiniPlayerSectionState(
                    shouldPlayMiniPlayer,
                    // The release URL is the trailer's other stream, played when the trailer has no
                    // URL of its own; it is no DRM licence.
                    focusedTrailerUrl ?: fallbackTrailerUrl,
                    null,
                    "DaltaLinGenreScreen",
                    "daltaLinGenreMiniPlayerError"
                ),
                screenWidthPx,
                screenHeightPx,
                { advanceBannerAfterTrailer("trailer_ended") },
                { advanceBannerAfterTrailer("trailer_error") },
                Modifier.fillMaxSize()
            )
        }

        // The overlay appears for a flagged error or for the empty-content case. Retry calls
        // viewModel.refresh(5).
        if ((hasError || emptyContentMessage != null) && message != null) {
            ApiErrorScreen(
                message,
                { viewModel.refresh(5) },
                { onErrorBack() },
                isLoading,
                false,
                true
            )

            // A spinner is drawn over the error screen while the view model is refreshing.
            if (isRetrying) {
                Box(
                    modifier = Modifier
                        .padding(end = sws(190))
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularLoadingIndicator()
                }
            }
        }
    }
}

// The genre screen's focus save and its click and exit handlers, shared with the row lambdas.
internal fun saveBrowseState(
    rowFocusedColumn: SnapshotStateList<Int>,
    viewModel: DaltaLinBrowseByGenreViewModel,
    selectedGenreByCategoryId: Map<Int, String>,
    listState: LazyListState,
    activeRowIndex: IntState,
    focusedBannerColumn: IntState,
    isBannerRowActive: State<Boolean>,
    resetColumns: Boolean = false
) {
    // With resetColumns, the live columns are zeroed too, so the screen and the saved state agree.
    if (resetColumns) {
        for (index in rowFocusedColumn.indices) {
            rowFocusedColumn[index] = 0
        }
    }
    val rowColumns = if (resetColumns) {
        rowFocusedColumn.indices.associateWith { 0 }
    } else {
        // Saves row-to-column pairs, for example [2, 0, 5] becomes {0=2, 1=0, 2=5}.
        rowFocusedColumn.mapIndexed { index, column -> index to column }.toMap()
    }
    // Category ids are saved as strings and read back with toIntOrNull on entry. The first visible
    // index and offset are restored later with scrollToItem.
    viewModel.updatePagingState(
        CategoriesUiState(
            activeRowIndex.intValue,
            rowColumns,
            focusedBannerColumn.intValue,
            isBannerRowActive.value,
            selectedGenreByCategoryId.entries.associate { (categoryId, genre) ->
                categoryId.toString() to genre
            },
            listState.firstVisibleItemIndex,
            listState.firstVisibleItemScrollOffset
        )
    )
}

/**
 * Saves the same state as saveBrowseState, but with every row's column set to 0.
 */
internal fun resetBrowseState(
    focusedColumns: SnapshotStateList<Int>,
    viewModel: DaltaLinBrowseByGenreViewModel,
    selectedGenreByCategoryId: Map<Int, String>,
    listState: LazyListState,
    activeRowIndex: IntState,
    focusedBannerColumn: IntState,
    bannerRowActive: State<Boolean>
) = saveBrowseState(
    focusedColumns, viewModel, selectedGenreByCategoryId, listState,
    activeRowIndex, focusedBannerColumn, bannerRowActive, resetColumns = true
)

/**
 * Used on Back. The saved banner flag is its value before it is cleared below, because the reset
 * reads it first.
 */
internal fun resetAndInvokeShared(
    onBackToDaltaLin: () -> Unit,
    lastBannerUserInteractionMs: MutableLongState,
    rowFocusedColumnShared: SnapshotStateList<Int>,
    viewModel: DaltaLinBrowseByGenreViewModel,
    selectedGenreByCategoryIdShared: Map<Int, String>,
    listStateShared: LazyListState,
    activeRowIndex: IntState,
    focusedBannerColumnShared: IntState,
    isBannerRowActive: MutableState<Boolean>,
    cardsFocusEnabled: MutableState<Boolean>
) {
    lastBannerUserInteractionMs.longValue = System.currentTimeMillis()
    resetBrowseState(
        rowFocusedColumnShared, viewModel, selectedGenreByCategoryIdShared, listStateShared,
        activeRowIndex, focusedBannerColumnShared, isBannerRowActive
    )
    // Card focus and the banner flag are cleared before leaving, so no effect keeps placing focus
    // or rotating banners on this screen.
    cardsFocusEnabled.value = false
    isBannerRowActive.value = false
    onBackToDaltaLin()
}

/**
 * The state is always saved first, even when the type or id leads to no navigation.
 */
internal fun dispatchBrowseAction(
    bundleMastheadClick: (DaltaLinBundleMastheadArgs) -> Unit,
    groupBundleMastheadClick: (DaltaLinBundleMastheadArgs) -> Unit,
    onOpenGenre: (String, String) -> Unit,
    focusedColumns: SnapshotStateList<Int>,
    viewModel: DaltaLinBrowseByGenreViewModel,
    selectedGenreByCategoryId: Map<Int, String>,
    listState: LazyListState,
    activeRowIndex: IntState,
    focusedBannerColumn: IntState,
    bannerRowActive: State<Boolean>,
    objectType: String?,
    contentId: String?,
    mastheadLogo: String?,
    backgroundImage: String?,
    title: String?,
    genre: String?,
    language: String?,
    description: String?,
    rated: String?,
    releaseYear: String?,
    slug: String?,
    genreTitle: String?
) {
    saveBrowseState(
        focusedColumns, viewModel, selectedGenreByCategoryId, listState,
        activeRowIndex, focusedBannerColumn, bannerRowActive
    )
    // An exact BUNDLE match is checked before BundleGroupMatcher, so it always goes to
    // the bundle screen.
    if (objectType.equals("BUNDLE", ignoreCase = true) || BundleGroupMatcher.isGroupBundle(objectType)) {
        // A null or blank content id opens nothing.
        val id = contentId?.takeUnless { it.isBlank() } ?: return
        // Missing text fields become empty strings in the masthead arguments.
        val args = DaltaLinBundleMastheadArgs(
            contentId = id,
            mastheadLogoUrl = mastheadLogo ?: "",
            mastheadBackgroundImage = backgroundImage ?: "",
            mastheadTitle = title ?: "",
            mastheadGenre = genre ?: "",
            mastheadLanguage = language ?: "",
            mastheadDescription = description ?: "",
            mastheadRated = rated ?: "",
            mastheadReleaseYear = releaseYear ?: ""
        )
        if (objectType.equals("BUNDLE", ignoreCase = true)) bundleMastheadClick(args) else groupBundleMastheadClick(args)
    } else if (objectType.equals("BROWSE_BY_GENRE", ignoreCase = true) && slug != null) {
        // A blank slug opens nothing, and a blank or null title falls back to "Genre".
        val genreSlug = slug.takeUnless { it.isBlank() }
        if (genreSlug != null) {
            onOpenGenre(genreSlug, genreTitle?.takeUnless { it.isBlank() } ?: "Genre")
        }
    }
}

internal fun dispatchVideoAction(
    onItemClick: (ItemDomain) -> Unit,
    focusedColumns: SnapshotStateList<Int>,
    viewModel: DaltaLinBrowseByGenreViewModel,
    selectedGenreByCategoryId: Map<Int, String>,
    listState: LazyListState,
    activeRowIndex: IntState,
    focusedBannerColumn: IntState,
    bannerRowActive: State<Boolean>,
    item: ItemDomain
) {
    // Focus is saved even for items that are not played. Only VIDEO items with a non-blank
    // content id reach onItemClick.
    saveBrowseState(
        focusedColumns, viewModel, selectedGenreByCategoryId, listState,
        activeRowIndex, focusedBannerColumn, bannerRowActive
    )
    if (!item.type.equals("VIDEO", ignoreCase = true)) {
        return
    }
    item.contentId?.takeUnless { it.isBlank() } ?: return
    onItemClick(item)
}

// The move from the banner down to the first row, shared by the screen and the genre banner item.
internal fun ScreenState.moveFromBannerDownShared(
    rowFocusedColumn: SnapshotStateList<Int>,
    categories: List<CategoryDomain>,
    listState: LazyListState,
    scope: CoroutineScope,
    lastBannerInteraction: MutableLongState,
    focusGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    focusedBannerColumn: MutableIntState,
    activeRowIndex: MutableIntState,
    verticalNavigationJob: MutableState<Job?>,
    bannerLazySlotCount: Int,
    isBannerRowActive: MutableState<Boolean>
) {
    // Copies the screen's state into this ScreenState, lets initializeFocus move down with rows
    // offset by the banner slot, then copies the banner column, active row and banner flag back.
    lastBannerInteraction.longValue = System.currentTimeMillis()
    rowFocusRequesters.clear()
    rowFocusRequesters.addAll(focusGrid)
    this.focusedBannerColumn = focusedBannerColumn.intValue
    rowFocusedColumns.clear()
    rowFocusedColumns.addAll(rowFocusedColumn)
    this.activeRowIndex = activeRowIndex.intValue
    verticalNavigationJob.value = initializeFocus(
        this,
        categories,
        listState,
        scope,
        verticalNavigationJob.value,
        { row -> row + bannerLazySlotCount },
        "DaltaLinGenreScreen"
    )
    focusedBannerColumn.intValue = this.focusedBannerColumn
    activeRowIndex.intValue = this.activeRowIndex
    isBannerRowActive.value = this.isBannerRowActive
    // Only row 0's column is written back. An empty list gets one entry, and otherwise the old
    // value stays when ScreenState has none.
    if (rowFocusedColumn.isEmpty()) {
        rowFocusedColumn.add(rowFocusedColumns.getOrElse(0) { 0 })
    } else {
        rowFocusedColumn[0] = rowFocusedColumns.getOrElse(0) { rowFocusedColumn[0] }
    }
}

// One vertical move from rowIndex, shared by the screen and the genre rows' chip handlers.
internal fun moveVerticalShared(
    screenState: ScreenState,
    selectedIndices: SnapshotStateList<Int>,
    categories: List<CategoryDomain>,
    listState: LazyListState,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    lastBannerInteraction: MutableLongState,
    focusGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    cardsFocusEnabled: State<Boolean>,
    focusedBannerColumn: MutableIntState,
    isBannerRowActive: MutableState<Boolean>,
    activeRowIndex: MutableIntState,
    bannerItems: State<List<BannerItemDomain>>,
    noMoreData: State<Boolean>,
    isLoadingMore: State<Boolean>,
    displayedRowCount: MutableIntState,
    verticalNavigationJob: MutableState<Job?>,
    bannerLazySlotCount: Int,
    viewModel: DaltaLinBrowseByGenreViewModel,
    rowIndex: Int,
    direction: Int
) {
    // Every navigation field is copied into screenState first, because moveFocus works only on
    // that object.
    lastBannerInteraction.longValue = System.currentTimeMillis()
    screenState.rowFocusRequesters.clear()
    screenState.rowFocusRequesters.addAll(focusGrid)
    screenState.cardsFocusEnabled = cardsFocusEnabled.value
    screenState.focusedBannerColumn = focusedBannerColumn.intValue
    screenState.isBannerRowActive = isBannerRowActive.value
    screenState.activeRowIndex = activeRowIndex.intValue
    screenState.rowFocusedColumns.clear()
    screenState.rowFocusedColumns.addAll(selectedIndices)
    // moveFocus returns the new job and the row count to compose. It may call loadNextPage itself,
    // using the current loading and end flags read from the holders.
    val (job, updatedRowCount) = moveFocus(
        screenState,
        rowIndex,
        direction,
        categories,
        bannerItems.value.size,
        isLoadingMore.value,
        noMoreData.value,
        displayedRowCount.intValue,
        2,
        3,
        5,
        listState,
        focusRequesters,
        scope,
        verticalNavigationJob.value,
        { row -> row + bannerLazySlotCount },
        { count -> viewModel.loadNextPage(count) },
        "DaltaLinGenreScreen"
    )
    verticalNavigationJob.value = job
    // The screen's state holders are updated from screenState afterwards, and the column list is
    // replaced as a whole.
    displayedRowCount.intValue = updatedRowCount
    focusedBannerColumn.intValue = screenState.focusedBannerColumn
    isBannerRowActive.value = screenState.isBannerRowActive
    activeRowIndex.intValue = screenState.activeRowIndex
    selectedIndices.clear()
    selectedIndices.addAll(screenState.rowFocusedColumns)
}

/**
 * An explicit pick wins. Otherwise the first genre filter's genre is used if it is not blank. A
 * blank first filter gives null even when later filters have genres.
 */
internal fun selectedGenreFor(selectedGenreByCategoryId: Map<Int, String>, category: CategoryDomain): String? =
    selectedGenreByCategoryId[category.id]
        ?: category.genreFilter.orEmpty().firstOrNull()?.genre?.takeUnless { it.isBlank() }

// Items of a category narrowed to the selected genre; "other-sports" keeps items outside the known genres.
internal fun getGenreItems(selectedGenreByCategoryId: Map<Int, String>, category: CategoryDomain): List<ItemDomain> {
    // With no genre, the row shows all its items unfiltered. Genres are compared in lower case.
    val genre = selectedGenreFor(selectedGenreByCategoryId, category)?.lowercase(Locale.ROOT) ?: return category.childrens
    // "other-sports" keeps items with at least one non-blank genre outside the filters. With
    // filters {cricket, football}, [Football, Tennis] is kept and [Cricket] or no genres is
    // dropped.
    return if (genre == "other-sports") {
        val knownGenres = category.genreFilter.orEmpty()
            .mapNotNull { it.genre?.lowercase(Locale.ROOT) }
            .toSet()
        category.childrens.filter { item ->
            val itemGenres = item.genres.orEmpty().map { it.lowercase(Locale.ROOT) }
            itemGenres.any { it.isNotBlank() && it !in knownGenres }
        }
    } else {
        // Otherwise an item stays only if one of its genres equals the selection, ignoring case.
        // Items with null genres are dropped.
        category.childrens.filter { item ->
            item.genres?.any { it.equals(genre, ignoreCase = true) } == true
        }
    }
}

private fun logTrailerIds(tag: String, item: ItemDomain) {
    val trailerIds = (item.trailers ?: emptyList()).map { it.id }
    trailerIds.isEmpty()
}

/**
 * The navigation's name for the genre screen: Back returns to the DaltaLin entry, Left from the
 * first column and Back from the content open the drawer.
 */
@Composable
fun browseByGenreScreen(
    genreSlug: String,
    genreTitle: String,
    daltaLinBrowseByGenreViewModel: DaltaLinBrowseByGenreViewModel,
    homeViewModel: HomeViewModel,
    onBackToDaltaLin: () -> Unit,
    onOpenDrawerFromContent: () -> Unit,
    onOpenBundle: (DaltaLinBundleMastheadArgs) -> Unit,
    onOpenBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit,
    onGenre: (String, String) -> Unit,
    onOpenViewMore: (String, String, String, String?) -> Unit,
    onOpenSpecialViewMore: (String, String, String, String, String?) -> Unit,
    onPlayVideo: (ItemDomain) -> Unit,
    onFocusExitLeft: () -> Unit,
) = DaltaLinBrowseByGenreScreen(
    genreSlug,
    genreTitle,
    daltaLinBrowseByGenreViewModel,
    homeViewModel,
    onBackToDaltaLin,
    onOpenDrawerFromContent,
    onOpenBundle,
    onOpenBundleGroup,
    onGenre,
    onOpenViewMore,
    onOpenSpecialViewMore,
    onPlayVideo,
    onFocusExitLeft,
)
