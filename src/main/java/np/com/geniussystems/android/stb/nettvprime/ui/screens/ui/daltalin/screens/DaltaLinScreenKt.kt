/*
 * Builds a TV screen with a banner carousel above paged category rows, a hero background and a
 * trailer mini player that follow the focused card, and focus that is restored after leaving and
 * coming back. DaltaLinScreenRoute collects the view model's flows and derives the rows to show,
 * optionally inserting an extra category. It keeps the focus position in Compose state objects
 * that its effects and DaltaLinRouteRows share. Every vertical move copies that state into
 * ScreenState, calls the focus controller, then copies the result back, so the copy-in must come
 * before the call and the read-back after it. Opening content or pressing Back first writes the
 * position into the view model's uiState, which the restore effects read on return.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import domain.BannerItemDomain
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleGroupMatcher
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CategoriesUiState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.PlaybackException
import domain.CategoryDomain
import domain.ItemDomain
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.components.ApiErrorScreen
import np.com.geniussystems.android.stb.nettvprime.ui.components.CircularLoadingIndicator
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinRowsSection
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinPositionFocusedItemInLazyLayout
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinContentsList
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinHeroBackgroundSection
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinHeroBackgroundSectionState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMastheadSection
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMastheadSectionState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMiniPlayerSection
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMiniPlayerSectionState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.LevelIndex.clampToRange as focusableCardCount
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.HandlePaginationScrollEffect
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.LogDaltaLinDataEffect
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.HandleFocusGridSyncEffect
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.categoriesWithChildren
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.DaltaLinNavigationSnapshot
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.buildPresentationState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.initializeFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.moveFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.navigateToBannerFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.navigateToRowAndFocus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.rememberDaltaLinScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import java.util.HashMap
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.DaltaLinPresentationState
/**
 * Entry composable of the screen. It loads data, derives the rows, owns every piece of focus
 * state, and runs the effects that size rows, restore focus, rotate banners, delay the hero and
 * fetch trailers. Rendering is delegated to the section composables and DaltaLinRouteRows. All row
 * indices used here refer to allDisplayCategories, while lazy list indices add
 * bannerLazySlotCount.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun DaltaLinScreenRoute(
    homeViewModel: HomeViewModel,
    tournamentInsertIndex: Int = 5,
    continueWatchingIndex: Int = 1,
    continueWatchingCategory: CategoryDomain? = null,
    onBack: () -> Unit,
    onNavigateLeft: () -> Unit = {},
    onNavigateUp: () -> Unit = {},
    onOpenGenre: (String, String) -> Unit = { _, _ -> },
    onBundleClick: (DaltaLinBundleMastheadArgs) -> Unit = {},
    onOpenBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit = {},
    onOpenViewMore: (String, String, String, String) -> Unit = { _, _, _, _ -> },
    onOpenSpecialViewMore: (String, String, String, String, String) -> Unit = { _, _, _, _, _ -> },
    onItemClick: (ItemDomain) -> Unit = {},
    onErrorBack: () -> Unit = {},
    viewModel: DaltaLinCategoriesViewModel = hiltViewModel(),
) {
    // Each view model flow is collected into Compose State, so a new value recomposes this
    // function and restarts every effect keyed on it.
    val categories = viewModel.displayedCategories.collectAsState()
    val bannerItems = viewModel.banners.collectAsState()
    val isLoading = viewModel.isInitialLoading.collectAsState()
    val isLoadingMore = viewModel.isLoadingMore.collectAsState()
    val isRefreshing = viewModel.isRefreshing.collectAsState()
    val hasError = viewModel.isError.collectAsState()
    val errorMessage = viewModel.errorMessage.collectAsState()
    val isEndReached = viewModel.isEndReached.collectAsState()
    // Inverse of isEndReached, held as derived state so that readers recompose only when the value
    // actually flips.
    val hasMorePages = remember { derivedStateOf { !isEndReached.value } }
    val trailers = viewModel.trailers.collectAsState()
    // A trailer counts as present only when the first fetched trailer has a non-blank URL. While
    // one is present, the banner auto-advance effect below does nothing.
    val hasFocusedTrailer = !trailers.value?.firstOrNull()?.url.isNullOrBlank()
    // Which screen area the home view model wants focused; the focus-restore effect acts only when
    // this equals FocusableItem.CATEGORY_LIST.
    val focusRequest = homeViewModel.getFocusedItemFlow().collectAsState()

    // Recomputed only when the category list instance changes. It is used to decide whether the
    // extra category may be inserted and whether the screen counts as empty.
    val visibleCategories = remember(categories.value) { categories.value.categoriesWithChildren() }
    // The extra category is inserted into the raw category list, so continueWatchingIndex counts
    // positions in that list, after the placeholders with id -1000 are removed inside
    // insertExtraCategory.
    val categoriesWithExtra = remember(continueWatchingIndex, categories.value, visibleCategories, continueWatchingCategory) {
        insertExtraCategory(
            categories.value,
            if (shouldInsertExtraCategory(visibleCategories)) continueWatchingCategory else null,
            continueWatchingIndex
        )
    }
    // The rows that are actually shown and navigated. Every row index used by the effects, the
    // focus grid and saveFocusState refers to positions in this list.
    val allDisplayCategories = remember(categoriesWithExtra) { categoriesWithExtra.categoriesWithChildren() }
    // The keys mirror the inputs of isContentEmpty, so the empty-state error is rebuilt whenever
    // any one of them changes.
    val emptyStateError = remember(
        categories.value,
        visibleCategories,
        bannerItems.value,
        isLoading.value,
        hasError.value
    ) {
        if (isContentEmpty(
                categories.value,
                visibleCategories,
                bannerItems.value.size,
                isLoading.value,
                hasError.value
            )
        ) {
            // Local empty-state error with code 204 for the DaltaLin route; it is shown by the
            // same ApiErrorScreen as view model errors.
            ErrorMessage(204, "No content found", Screen.DaltaLin.route)
        } else {
            null
        }
    }
    // A message coming from the view model takes priority over the locally built empty-state
    // error.
    val screenError = errorMessage.value ?: emptyStateError

    // Genre chosen per category, keyed by the category id as a string. It is copied into
    // uiState.selectedGenres on every save and read back on restore.
    val selectedGenreByCategoryId = remember { mutableStateMapOf<String, String>() }
    // The cache is recreated whenever allDisplayCategories changes, so a filtered list never
    // outlives the category objects it was built from. Keys have the form "id:genre".
    val filteredItemsCache = remember(allDisplayCategories) { HashMap<String, List<ItemDomain>>() }
    val screenState = rememberDaltaLinScreenState()
    // Number of rows composed so far. It starts at 0, is set to at most 3 once categories arrive,
    // and afterwards only grows with focus moves, restores and pagination.
    val displayedRowCount = remember { mutableIntStateOf(0) }
    // The coercion keeps take() from receiving a negative count; the slice is rebuilt whenever the
    // count or the rows change.
    val visibleRows = remember(allDisplayCategories, displayedRowCount.intValue) {
        allDisplayCategories.take(displayedRowCount.intValue.coerceAtLeast(0))
    }
    // Seeded from the saved uiState so that a screen being recreated starts on the row it left.
    val activeRowIndex = remember { mutableIntStateOf(viewModel.uiState.activeRowIndex) }
    // One remembered focused column per displayed row. The row-sizing effect keeps its size equal
    // to allDisplayCategories.size by padding with 0 or trimming from the end.
    val rowFocusedColumn = remember { mutableStateListOf<Int>() }
    val focusedBannerColumn = remember { mutableIntStateOf(viewModel.uiState.focusedBannerColumn) }
    val isBannerRowActive = remember { mutableStateOf(viewModel.uiState.isBannerRowActive) }
    // Stays false until the restore effect sees a CATEGORY_LIST request. It gates the load-more
    // focus restore, banner auto-advance and the mini player, and Back sets it false again.
    val cardsFocusEnabled = remember { mutableStateOf(false) }
    // Makes the row-sizing effect apply the saved columns and genres only on its first run, so
    // later category updates do not overwrite live focus.
    val initialFocusRestored = remember { mutableStateOf(false) }
    // Stays true until a restore has scrolled the list back into place. The trailer fetch effect
    // does nothing while it is set, so restoring does not fetch trailers for transient items.
    val pendingFocusRestore = remember { mutableStateOf(true) }
    // Time of the last banner or card interaction. The auto-advance effect is keyed on it, so any
    // navigation restarts the 15 second wait.
    val lastBannerUserInteractionMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Written when the mini player finishes or reports a playback error.
    val lastTrailerEndMs = remember { mutableLongStateOf(0L) }
    // Focus requesters per row and card, kept in shape by HandleFocusGridSyncEffect. Focus is only
    // requested through it once its shape matches the rows, as checked by
    // focusGridMatchesCategories.
    val focusRequesterGrid = remember { mutableStateListOf<SnapshotStateList<FocusRequester>>() }
    // One requester per row; the list is rebuilt only when the row count changes.
    val rowFocusRequesters = remember(allDisplayCategories.size) {
        List(allDisplayCategories.size) { FocusRequester() }
    }
    // One requester per banner; the list is rebuilt when the banner count changes, and indices
    // into it are always clamped to the banner list first.
    val bannerFocusRequesters = remember(bannerItems.value.size) {
        List(bannerItems.value.size) { FocusRequester() }
    }
    // The banner occupies one lazy list slot ahead of the category rows when present.
    val bannerLazySlotCount = if (bannerItems.value.isNotEmpty()) 1 else 0
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Job of the scroll-and-focus move that is currently running. Each focus helper hands the
    // previous job to the controller and stores the one that comes back.
    val verticalNavigationJob = remember { mutableStateOf<Job?>(null) }

    // Passes the tournament insert position to the view model before any fetch, and again whenever
    // the parameter changes.
    LaunchedEffect(tournamentInsertIndex) {
        viewModel.updateSelectedIndex(tournamentInsertIndex)
    }

    // Runs once each time the composable enters composition. It fetches only what the view model
    // does not already hold, so returning to the screen keeps the pages and banners already
    // loaded.
    LaunchedEffect(Unit) {
        if (viewModel.displayedCategories.value.isNullOrEmpty()) {
            viewModel.fetchDaltaLinCategories(page = 1, childLimit = 7, isFirstPage = true, selectedIndex = tournamentInsertIndex)
        }
        if (viewModel.banners.value.isEmpty()) {
            viewModel.fetchDaltaLinBanner()
        }
    }

    // Keeps the banner column inside the list when the banner count changes. For example, column 4
    // with 3 banners becomes 2. An empty list is skipped because lastIndex would be -1.
    LaunchedEffect(bannerItems.value.size) {
        if (bannerItems.value.isNotEmpty()) {
            focusedBannerColumn.intValue = focusedBannerColumn.intValue.coerceIn(0, bannerItems.value.lastIndex)
        }
    }

    // Keeps focusRequesterGrid shaped after categoriesWithExtra; the match check below confirms
    // when it has caught up with the rows.
    HandleFocusGridSyncEffect(categoriesWithExtra, focusRequesterGrid)

    // True once every displayed row has a focus requester per focusable card.
    val focusGridMatchesCategories = allDisplayCategories.isEmpty() ||
        (focusRequesterGrid.size == allDisplayCategories.size &&
            allDisplayCategories.indices.all { row ->
                focusRequesterGrid[row].size == focusableCardCount(allDisplayCategories[row].childrens.size)
            })

    // Debug logging of load state, rows and errors under the screen tag.
    LogDaltaLinDataEffect("DaltaLinScreen", isLoading.value, categoriesWithExtra, hasError.value, errorMessage.value)

    // Resizes the row state whenever the rows change. The first load composes min(3, size) rows,
    // and later loads keep the current count capped at size. With 2 rows, for example,
    // displayedRowCount becomes 2. An empty list resets the count to 0 and leaves the columns
    // untouched.
    LaunchedEffect(allDisplayCategories.size, categoriesWithExtra) {
        val size = allDisplayCategories.size
        if (size == 0) {
            displayedRowCount.intValue = 0
            return@LaunchedEffect
        }
        displayedRowCount.intValue = if (displayedRowCount.intValue == 0) {
            3.coerceAtMost(size)
        } else {
            displayedRowCount.intValue.coerceAtMost(size)
        }
        while (rowFocusedColumn.size < size) {
            rowFocusedColumn.add(0)
        }
        while (rowFocusedColumn.size > size) {
            rowFocusedColumn.removeAt(rowFocusedColumn.lastIndex)
        }
        // The saved columns and genres are applied before the clamp below. This way a saved column
        // that lies beyond a row's shorter filtered list is pulled back into range.
        if (!initialFocusRestored.value) {
            for ((row, column) in viewModel.uiState.rowFocusedColumns) {
                if (row < rowFocusedColumn.size) {
                    rowFocusedColumn[row] = column
                }
            }
            for ((categoryId, genre) in viewModel.uiState.selectedGenres) {
                selectedGenreByCategoryId[categoryId] = genre
            }
            initialFocusRestored.value = true
        }
        // Clamps every row's column to the last slot that lastFocusableColumn reports under the
        // row's current genre, so a genre change can never leave focus past the end of the row.
        allDisplayCategories.forEachIndexed { row, category ->
            rowFocusedColumn[row] = rowFocusedColumn[row].coerceIn(
                0,
                lastFocusableColumn(filteredItemsCache, selectedGenreByCategoryId, category)
            )
        }
        if (size > 0) {
            activeRowIndex.intValue = activeRowIndex.intValue.coerceIn(0, size - 1)
        }
    }

    // Keeps one row composed beyond the active one. For example, active row 4 of 10 rows needs 6
    // composed rows. This effect only ever raises the count.
    LaunchedEffect(activeRowIndex.intValue, allDisplayCategories.size) {
        if (activeRowIndex.intValue >= 0 && allDisplayCategories.isNotEmpty()) {
            val requiredRows = (activeRowIndex.intValue + 2).coerceAtMost(allDisplayCategories.size)
            if (requiredRows > displayedRowCount.intValue) {
                displayedRowCount.intValue = requiredRows
            }
        }
    }

    // When the pagination effect fires its callback, rows that are already loaded but not yet
    // composed are revealed first. The next page is requested, with a child limit of 7, only once
    // every loaded row is composed.
    HandlePaginationScrollEffect(
        listState,
        isEndReached.value,
        isLoadingMore.value,
        allDisplayCategories.size,
        bannerLazySlotCount,
        visibleRows.size,
        1,
        "DaltaLinScreen",
        false
    ) {
        if (displayedRowCount.intValue < allDisplayCategories.size) {
            displayedRowCount.intValue = allDisplayCategories.size
        } else {
            viewModel.loadNextPage(7)
        }
    }

    // Rows that have at least one item; the load-more restore below checks the focus grid against
    // this list.
    val nonEmptyCategoriesForFocusRestore = remember(categoriesWithExtra) {
        derivedStateOf { categoriesWithExtra.filter { it.childrens.isNotEmpty() } }
    }
    // The value isLoadingMore had on the previous run, used to detect the true-to-false edge that
    // marks the end of a page load.
    val wasLoadingMore = remember { mutableStateOf(false) }
    // Banner count at the last focus restore. It starts at -1, so the first CATEGORY_LIST request
    // always restores.
    val lastHandledBannerSize = remember { mutableIntStateOf(-1) }

    // Puts focus back where it was once a page load has finished.
    LaunchedEffect(
        isLoadingMore.value,
        cardsFocusEnabled.value,
        activeRowIndex.intValue,
        categoriesWithExtra,
        focusGridMatchesCategories,
        isBannerRowActive.value,
        bannerItems.value.size
    ) {
        val categoriesForFocus = nonEmptyCategoriesForFocusRestore.value
        // Acts only on the edge where loading has just stopped, with cards focusable and a grid
        // that matches the rows. Otherwise a focus request could target a requester that is not
        // yet in the grid.
        if (wasLoadingMore.value && !isLoadingMore.value && cardsFocusEnabled.value && focusGridMatchesCategories) {
            if (isBannerRowActive.value && bannerItems.value.isNotEmpty()) {
                val column = focusedBannerColumn.intValue.coerceIn(0, bannerItems.value.lastIndex)
                // Waiting two frames lets the newly loaded rows compose and attach their
                // requesters before focus is requested. runCatching absorbs a request that still
                // fails.
                awaitFrame()
                awaitFrame()
                runCatching { bannerFocusRequesters[column].requestFocus() }
            } else if (categoriesForFocus.isNotEmpty() && focusRequesterGrid.size == categoriesForFocus.size) {
                // The saved row and its column are clamped to the non-empty rows and to that row's
                // filtered length before the grid is indexed.
                val row = activeRowIndex.intValue.coerceIn(0, categoriesForFocus.lastIndex)
                val column = rowFocusedColumn.getOrElse(row) { 0 }.coerceIn(
                    0,
                    lastFocusableColumn(filteredItemsCache, selectedGenreByCategoryId, categoriesForFocus[row])
                )
                awaitFrame()
                awaitFrame()
                runCatching { focusRequesterGrid[row][column].requestFocus() }
            }
        }
        // The stored value only advances while the grid matches or while loading is still running.
        // A load that finishes while the grid is lagging is therefore handled once
        // focusGridMatchesCategories turns true, since that flag is a key.
        if (focusGridMatchesCategories || isLoadingMore.value) {
            wasLoadingMore.value = isLoadingMore.value
        }
    }

    // Advances the banner after 15 seconds without user interaction.
    LaunchedEffect(
        cardsFocusEnabled.value,
        isBannerRowActive.value,
        bannerItems.value.size,
        lastBannerUserInteractionMs.longValue,
        hasFocusedTrailer
    ) {
        // Nothing rotates with only one banner, and while a trailer is present its playback
        // callbacks advance the banner instead.
        if (!cardsFocusEnabled.value || !isBannerRowActive.value || bannerItems.value.size <= 1 || hasFocusedTrailer) {
            return@LaunchedEffect
        }
        // Every interaction changes lastBannerUserInteractionMs, which is a key, so the effect
        // restarts and this 15 second wait begins again.
        delay(15000L)
        // The conditions are checked again after the delay because focus, banners or trailers may
        // have changed while this effect was suspended.
        if (cardsFocusEnabled.value && isBannerRowActive.value && bannerItems.value.size > 1 && !hasFocusedTrailer) {
            if (System.currentTimeMillis() - lastBannerUserInteractionMs.longValue < 15000L) {
                return@LaunchedEffect
            }
            // Wraps around the carousel: column 2 of 3 banners goes to column 0.
            val nextColumn = (focusedBannerColumn.intValue + 1) % bannerItems.value.size
            focusedBannerColumn.intValue = nextColumn
            focusBannerItem(
                screenState,
                listState,
                bannerFocusRequesters,
                coroutineScope,
                bannerItems,
                verticalNavigationJob,
                nextColumn
            )
            // Recording the automatic move restarts this effect, which starts the next 15 second
            // cycle.
            lastBannerUserInteractionMs.longValue = System.currentTimeMillis()
        }
    }

    // Restores the saved focus position when the category list takes focus.
    LaunchedEffect(focusRequest.value, allDisplayCategories.size, focusGridMatchesCategories, bannerItems.value.size) {
        if (focusRequest.value != FocusableItem.CATEGORY_LIST) {
            return@LaunchedEffect
        }
        // Skips when the cards already hold focus in a category row and the banner count is
        // unchanged since the last restore. A changed banner count forces the restore to run
        // again.
        if (cardsFocusEnabled.value && !isBannerRowActive.value &&
            lastHandledBannerSize.intValue == bannerItems.value.size
        ) {
            return@LaunchedEffect
        }
        // From here on the saved uiState is authoritative: the banner column, banner flag, active
        // row, columns and genres are all taken from it.
        cardsFocusEnabled.value = true
        val savedFocus = viewModel.uiState
        focusedBannerColumn.intValue = savedFocus.focusedBannerColumn
        // The banner row can only be active when there are banners to focus.
        isBannerRowActive.value = savedFocus.isBannerRowActive && bannerItems.value.isNotEmpty()
        if (allDisplayCategories.isNotEmpty()) {
            activeRowIndex.intValue = savedFocus.activeRowIndex.coerceIn(0, allDisplayCategories.lastIndex)
        }
        // Saved columns for rows that no longer exist are ignored.
        for ((row, column) in savedFocus.rowFocusedColumns) {
            if (row >= 0 && row < rowFocusedColumn.size) {
                rowFocusedColumn[row] = column
            }
        }
        for ((categoryId, genre) in savedFocus.selectedGenres) {
            selectedGenreByCategoryId[categoryId] = genre
        }
        // Banner restore path: compose rows up to the active one, scroll back to the saved
        // position, then focus the saved banner.
        if (bannerItems.value.isNotEmpty() && isBannerRowActive.value) {
            lastHandledBannerSize.intValue = bannerItems.value.size
            val column = focusedBannerColumn.intValue.coerceIn(0, bannerItems.value.lastIndex)
            focusedBannerColumn.intValue = column
            markBannerInteraction(lastBannerUserInteractionMs)
            // Composes rows up to the active one so that the saved scroll position has items to
            // land on.
            if (allDisplayCategories.isNotEmpty() && focusGridMatchesCategories) {
                val requiredRows = (activeRowIndex.intValue.coerceIn(0, allDisplayCategories.lastIndex) + 1)
                    .coerceAtMost(allDisplayCategories.size)
                if (displayedRowCount.intValue < requiredRows) {
                    displayedRowCount.intValue = requiredRows
                }
            }
            // Two frames pass so the composed rows are laid out before scrollToItem runs;
            // runCatching absorbs a failed scroll.
            awaitFrame()
            awaitFrame()
            runCatching {
                listState.scrollToItem(
                    viewModel.uiState.firstVisibleItemIndex,
                    viewModel.uiState.firstVisibleItemScrollOffset
                )
            }
            // Clearing the flag lets the trailer fetch effect run for whatever item is focused
            // now.
            pendingFocusRestore.value = false
            focusBannerItem(
                screenState,
                listState,
                bannerFocusRequesters,
                coroutineScope,
                bannerItems,
                verticalNavigationJob,
                column
            )
            return@LaunchedEffect
        }
        // Category restore path. It ends early without rows, or while the grid is still being
        // built, and the effect runs again when focusGridMatchesCategories becomes true.
        isBannerRowActive.value = false
        if (allDisplayCategories.isEmpty() || !focusGridMatchesCategories) {
            return@LaunchedEffect
        }
        lastHandledBannerSize.intValue = bannerItems.value.size
        // The saved row is clamped to the current rows, because the list may be shorter than it
        // was when it was saved.
        val row = savedFocus.activeRowIndex.coerceIn(0, allDisplayCategories.lastIndex)
        activeRowIndex.intValue = row
        // Takes the saved column for this row first, then the in-memory column, then 0, and clamps
        // the result. For example, a saved 12 on a row with few filtered items is pulled back to
        // that row's last focusable column.
        val savedColumn = savedFocus.rowFocusedColumns[row] ?: rowFocusedColumn.getOrElse(row) { 0 }
        val column = savedColumn.coerceIn(
            0,
            lastFocusableColumn(filteredItemsCache, selectedGenreByCategoryId, allDisplayCategories[row])
        )
        if (row >= 0 && row < rowFocusedColumn.size) {
            rowFocusedColumn[row] = column
        }
        // Composes at least up to the restored row so its requesters exist when focus is
        // requested.
        val requiredRows = (1 + row).coerceAtMost(allDisplayCategories.size)
        if (displayedRowCount.intValue < requiredRows) {
            displayedRowCount.intValue = requiredRows
        }
        awaitFrame()
        awaitFrame()
        runCatching {
            listState.scrollToItem(
                viewModel.uiState.firstVisibleItemIndex,
                viewModel.uiState.firstVisibleItemScrollOffset
            )
        }
        pendingFocusRestore.value = false
        // The restored row is scrolled into view with animation and focused at the clamped column.
        focusCategoryItem(
            screenState,
            listState,
            coroutineScope,
            lastBannerUserInteractionMs,
            focusRequesterGrid,
            verticalNavigationJob,
            bannerLazySlotCount,
            isBannerRowActive,
            row,
            column,
            true
        )
    }

    remember(allDisplayCategories) { allDisplayCategories.sumOf { it.childrens.size } }

    if (!isLoading.value || categories.value != null) {
        if (hasError.value) {
            (errorMessage.value?.errorMessage ?: "").isBlank()
        } else if (allDisplayCategories.isNotEmpty()) {
            allDisplayCategories.size
        }
    }

    // Copies the columns into a plain list so that the snapshot below compares by value and
    // changes only when a column actually changes.
    val rowFocusSnapshot = remember { derivedStateOf { rowFocusedColumn.toList() } }
    // Bundles every focus input into one value that buildPresentationState reads.
    val focusPosition = remember {
        derivedStateOf {
            DaltaLinNavigationSnapshot(
                cardsFocusEnabled.value,
                isBannerRowActive.value,
                focusedBannerColumn.intValue,
                activeRowIndex.intValue,
                rowFocusSnapshot.value
            )
        }
    }
    // Rebuilt when the rows or banners change. Inside the derived state, focusPosition and the
    // genre map read through filteredItemsFor are tracked as well, so focus moves and genre
    // changes update the focused item.
    val focusedContent = remember(allDisplayCategories, bannerItems.value) {
        derivedStateOf {
            buildPresentationState(
                focusPosition.value,
                allDisplayCategories,
                bannerItems.value
            ) { category -> filteredItemsFor(filteredItemsCache, selectedGenreByCategoryId, category) }
        }
    }
    val focusedItem = focusedContent.value.focusedItem
    val heroImageUrl = focusedContent.value.heroImageUrl
    val focusKey = focusedContent.value.mastheadKey
    // The displayed copies lag behind focus, so scrolling quickly across cards does not reload the
    // hero image for every card passed.
    val displayedFocusedItem = remember { mutableStateOf(focusedItem) }
    val displayedHeroImageUrl = remember { mutableStateOf(heroImageUrl) }

    // Updates the hero only once focus has rested on the same item for 300 ms.
    LaunchedEffect(focusKey) {
        val itemId = focusedItem?.id
        delay(300L)
        if (focusedItem?.id != itemId) {
            return@LaunchedEffect
        }
        displayedFocusedItem.value = focusedItem
        displayedHeroImageUrl.value = heroImageUrl
    }

    // Waits until focus has been restored, then, after focus rests for 300 ms, fetches the focused
    // item's first trailer by its id or clears the trailers when it has none.
    LaunchedEffect(focusedContent.value.trailerQueryKey, pendingFocusRestore.value) {
        if (pendingFocusRestore.value) {
            return@LaunchedEffect
        }
        val item = focusedItem ?: return@LaunchedEffect
        val itemId = item.id
        delay(300L)
        if (focusedItem?.id == itemId) {
            logFocusedItem("DaltaLinScreen", item)
            val videoId = item.trailers?.firstOrNull()?.id
            if (videoId != null) {
                viewModel.fetchTrailerByTrailerId(videoId)
            } else {
                viewModel.clearTrailers()
            }
        }
    }

    // The mini player and its key both use the first trailer's URL.
    val trailerUrl = trailers.value?.firstOrNull()?.url
    // The key joins the id, name, description, trailer URL and focus flag. Any change restarts the
    // 7.5 second timer and hides the player.
    val miniPlayerKey = remember(
        focusedItem?.id,
        focusedItem?.name,
        focusedItem?.description,
        trailerUrl,
        cardsFocusEnabled.value
    ) {
        "${focusedItem?.id}:${focusedItem?.name ?: ""}:${focusedItem?.description ?: ""}:" +
            "${trailerUrl ?: ""}:${cardsFocusEnabled.value}"
    }
    val showMiniPlayerRequested = remember { mutableStateOf(false) }

    // Shows the mini player after the trailer has been focused for 7.5 seconds.
    LaunchedEffect(miniPlayerKey) {
        // Hidden first, so every change of key hides the player until the new timer completes.
        showMiniPlayerRequested.value = false
        if (!cardsFocusEnabled.value) {
            return@LaunchedEffect
        }
        if (trailerUrl.isNullOrEmpty()) {
            return@LaunchedEffect
        }
        delay(7500L)
        showMiniPlayerRequested.value = true
    }
    // Checked at composition as well, so losing the URL or focus hides the player at once instead
    // of waiting for the effect.
    val showMiniPlayer = showMiniPlayerRequested.value && !trailerUrl.isNullOrEmpty() && cardsFocusEnabled.value

    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Screen size in pixels, computed from the configuration's dp size times the display density.
    val screenWidthPx = density.density * configuration.screenWidthDp
    val screenHeightPx = density.density * configuration.screenHeightDp
    // Initial loading means a load is running, no category list exists yet and there is no error;
    // the masthead and the rows section both use it.
    val isInitialLoading = isLoading.value && categories.value == null && !hasError.value

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
                    // Back marks an interaction and saves focus with every row column reset to 0,
                    // pointing the saved banner at column 0 when on the banner row. It then
                    // disables the cards and returns true, so the key event is consumed.
                    markBannerInteraction(lastBannerUserInteractionMs)
                    val returnToBanner = isBannerRowActive.value && bannerItems.value.isNotEmpty()
                    if (returnToBanner) {
                        focusedBannerColumn.intValue = 0
                    }
                    // Explicit banner values are passed only when returning to the banner;
                    // otherwise the current banner column and flag are saved.
                    saveFocusState(
                        rowFocusedColumn,
                        viewModel,
                        selectedGenreByCategoryId,
                        listState,
                        focusedBannerColumn,
                        isBannerRowActive,
                        activeRowIndex,
                        true,
                        if (returnToBanner) 0 else null,
                        if (returnToBanner) true else null
                    )
                    // Disabling cards here means the next CATEGORY_LIST request runs a full
                    // restore instead of being skipped.
                    cardsFocusEnabled.value = false
                    isBannerRowActive.value = returnToBanner
                    onBack()
                    true
                } else {
                    false
                }
            }
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The hero uses the delayed displayed values, not the live focus.
            DaltaLinHeroBackgroundSection(
                DaltaLinHeroBackgroundSectionState(
                    displayedHeroImageUrl.value,
                    displayedFocusedItem.value?.name,
                    showMiniPlayer
                ),
                screenWidthPx,
                screenHeightPx,
                Modifier.fillMaxSize()
            )
            // Both callbacks, the second of which receives a PlaybackException, record the end
            // time and advance the banner when the banner row is active with more than one banner.
            DaltaLinMiniPlayerSection(
                DaltaLinMiniPlayerSectionState(
                    showMiniPlayer,
                    trailerUrl,
                    null,
                    "DaltaLinScreen",
                    "daltaLinMiniPlayerError"
                ),
                screenWidthPx,
                screenHeightPx,
                {
                    // Advancing with wrap-around, then recording the interaction, restarts the
                    // auto-advance timer.
                    lastTrailerEndMs.longValue = System.currentTimeMillis()
                    if (isBannerRowActive.value && bannerItems.value.size > 1) {
                        val nextColumn = (focusedBannerColumn.intValue + 1) % bannerItems.value.size
                        focusedBannerColumn.intValue = nextColumn
                        focusBannerItem(
                            screenState,
                            listState,
                            bannerFocusRequesters,
                            coroutineScope,
                            bannerItems,
                            verticalNavigationJob,
                            nextColumn
                        )
                        lastBannerUserInteractionMs.longValue = System.currentTimeMillis()
                    }
                },
                { _: PlaybackException ->
                    lastTrailerEndMs.longValue = System.currentTimeMillis()
                    if (isBannerRowActive.value && bannerItems.value.size > 1) {
                        val nextColumn = (focusedBannerColumn.intValue + 1) % bannerItems.value.size
                        focusedBannerColumn.intValue = nextColumn
                        focusBannerItem(
                            screenState,
                            listState,
                            bannerFocusRequesters,
                            coroutineScope,
                            bannerItems,
                            verticalNavigationJob,
                            nextColumn
                        )
                        lastBannerUserInteractionMs.longValue = System.currentTimeMillis()
                    }
                },
                Modifier.fillMaxSize()
            )
            // The masthead takes 55% of the height and the rows take 45%.
            Column(modifier = Modifier.fillMaxSize()) {
                DaltaLinMastheadSection(
                    DaltaLinMastheadSectionState(
                        displayedFocusedItem.value,
                        isBannerRowActive.value,
                        isInitialLoading,
                        shs(32),
                        null
                    ),
                    Modifier
                        .weight(0.55f)
                        .fillMaxWidth()
                )
                DaltaLinRowsSection(
                    isInitialLoading,
                    Modifier
                        .weight(0.45f)
                        .fillMaxWidth()
                ) {
                    // The rows are wrapped in DaltaLinPositionFocusedItemInLazyLayout, which sets
                    // how focused items are positioned in the lazy list.
                    DaltaLinPositionFocusedItemInLazyLayout {
                        DaltaLinRouteRows(
                            listState = listState,
                            bannerItems = bannerItems,
                            bannerFocusRequesters = bannerFocusRequesters,
                            screenState = screenState,
                            allDisplayCategories = allDisplayCategories,
                            coroutineScope = coroutineScope,
                            bannerLazySlotCount = bannerLazySlotCount,
                            onNavigateLeft = onNavigateLeft,
                            viewModel = viewModel,
                            onNavigateUp = onNavigateUp,
                            onItemClick = onItemClick,
                            onBundleClick = onBundleClick,
                            onOpenBundleGroup = onOpenBundleGroup,
                            onOpenGenre = onOpenGenre,
                            visibleRows = visibleRows,
                            rowFocusRequesters = rowFocusRequesters,
                            hasMorePages = hasMorePages,
                            isLoadingMore = isLoadingMore,
                            onOpenSpecialViewMore = onOpenSpecialViewMore,
                            onOpenViewMore = onOpenViewMore,
                            focusRequesterGrid = focusRequesterGrid,
                            focusedBannerColumn = focusedBannerColumn,
                            isBannerRowActive = isBannerRowActive,
                            cardsFocusEnabled = cardsFocusEnabled,
                            lastBannerUserInteractionMs = lastBannerUserInteractionMs,
                            pendingFocusRestore = pendingFocusRestore,
                            rowFocusedColumn = rowFocusedColumn,
                            activeRowIndex = activeRowIndex,
                            verticalNavigationJob = verticalNavigationJob,
                            selectedGenreByCategoryId = selectedGenreByCategoryId,
                            displayedRowCount = displayedRowCount
                        )
                    }
                }
            }
        }
        // Drawn after the content so it sits on top. Retry refetches the first page with the same
        // arguments as the initial load.
        if ((hasError.value || emptyStateError != null) && screenError != null) {
            ApiErrorScreen(
                screenError,
                {
                    viewModel.fetchDaltaLinCategories(
                        page = 1,
                        childLimit = 7,
                        isFirstPage = true,
                        selectedIndex = tournamentInsertIndex
                    )
                },
                { onErrorBack() },
                isLoading.value,
                false,
                focusRequest.value != FocusableItem.NAVIGATION_DRAWER
            )
            // While a refresh runs, a spinner is drawn over the error screen, offset from the end
            // edge.
            if (isRefreshing.value) {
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

/**
 * Maximum number of items copied into the inserted extra category.
 */
private const val EXTRA_CATEGORY_MAX_TITLES = 9

/**
 * Inserts a shortened copy of the extra category (its first 9 items) at the given position, which is
 * clamped to the list; placeholder categories (id -1000) are dropped either way. A null list stays
 * empty and an extra category without items is not inserted.
 */
private fun insertExtraCategory(
    categories: List<CategoryDomain>?,
    extra: CategoryDomain?,
    position: Int
): List<CategoryDomain> {
    // Example: ids [-1000, 5, 6] with position 1 give [5, extra, 6], and position 10 clamps to the
    // end, giving [5, 6, extra].
    val result = (categories ?: emptyList()).filter { it.id != -1000 }.toMutableList()
    val shortened = extra
        ?.takeIf { it.childrens.isNotEmpty() }
        ?.let {
            // childrensCount is set to the truncated size so that it matches the shortened list.
            it.copy(
                childrensCount = it.childrens.size.coerceAtMost(EXTRA_CATEGORY_MAX_TITLES),
                childrens = it.childrens.take(EXTRA_CATEGORY_MAX_TITLES)
            )
        }
    if (shortened != null) {
        result.add(position.coerceIn(0, result.size), shortened)
    }
    return result
}

/** The extra category joins only a screen that already shows categories of its own. */
private fun shouldInsertExtraCategory(visibleCategories: List<CategoryDomain>): Boolean =
    visibleCategories.isNotEmpty()

/** Loaded without error, yet no category with items and no banner: the empty state. */
private fun isContentEmpty(
    categories: List<CategoryDomain>?,
    visibleCategories: List<CategoryDomain>,
    bannerCount: Int,
    isLoading: Boolean,
    hasError: Boolean
): Boolean = !isLoading && !hasError && categories != null && visibleCategories.isEmpty() && bannerCount == 0

/**
 * An explicit choice for the category id wins; otherwise the first genre filter with a non-blank
 * genre. Null means the items are not filtered.
 */
internal fun selectedGenreFor(
    selectedGenreByCategoryId: SnapshotStateMap<String, String>,
    category: CategoryDomain
): String? = selectedGenreByCategoryId[category.id.toString()]
    ?: category.genreFilter.orEmpty().firstOrNull()?.genre?.takeUnless { it.isBlank() }

/**
 * The category's items under its selected genre, cached per category and genre; "other-sports"
 * keeps the items whose genres none of the chips covers.
 */
internal fun filteredItemsFor(
    cache: HashMap<String, List<ItemDomain>>,
    selectedGenreByCategoryId: SnapshotStateMap<String, String>,
    category: CategoryDomain
): List<ItemDomain> {
    // Lowercasing with Locale.ROOT gives "Cricket" and "cricket" the same cache key and the same
    // comparison.
    val genre = selectedGenreFor(selectedGenreByCategoryId, category)?.lowercase(Locale.ROOT)
    // For example, category 12 filtered by "Cricket" is cached under "12:cricket", and the
    // unfiltered list under "12:".
    return cache.getOrPut("${category.id}:${genre.orEmpty()}") {
        when (genre) {
            null -> category.childrens
            "other-sports" -> {
                val knownGenres = category.genreFilter.orEmpty().mapNotNull { it.genre?.lowercase(Locale.ROOT) }.toSet()
                category.childrens.filter { item ->
                    item.genres.orEmpty().map { it.lowercase(Locale.ROOT) }.any { it.isNotBlank() && it !in knownGenres }
                }
            }
            else -> category.childrens.filter { item -> item.genres?.any { it.equals(genre, ignoreCase = true) } == true }
        }
    }
}

/** The last focusable slot of a row: its cards (at most 9) plus the view-more slot. */
private fun lastFocusableColumn(
    cache: HashMap<String, List<ItemDomain>>,
    selectedGenreByCategoryId: SnapshotStateMap<String, String>,
    category: CategoryDomain
): Int = (focusableCardCount(filteredItemsFor(cache, selectedGenreByCategoryId, category).size) - 1).coerceAtLeast(0)

/**
 * Shared by every focus path. Writing the timestamp restarts the auto-advance effect, which is
 * keyed on it.
 */
internal fun markBannerInteraction(state: MutableLongState) {
    state.longValue = System.currentTimeMillis()
}

/**
 * Debug log of the focused item's id, name and trailer count.
 */
private fun logFocusedItem(tag: String, item: ItemDomain) {
    Log.d(tag, "focused ${item.id} ${item.name.orEmpty()} trailers=${item.trailers?.size ?: 0}")
}

/** Scrolls the banner row into view and focuses [column]; the new job replaces the running one. */
private fun focusBannerItem(
    screenState: ScreenState,
    listState: LazyListState,
    bannerFocusRequesters: List<FocusRequester>,
    coroutineScope: CoroutineScope,
    bannerItems: State<List<BannerItemDomain>>,
    verticalNavigationJob: MutableState<Job?>,
    column: Int
) {
    // The previous job is handed to navigateToBannerFocus and the job it returns is stored, so the
    // next move can pass it on in turn.
    verticalNavigationJob.value = navigateToBannerFocus(
        screenState,
        listState,
        bannerItems.value.size,
        bannerFocusRequesters,
        coroutineScope,
        verticalNavigationJob.value,
        column
    )
}

/** Scrolls category row [row] into view and focuses its [column]. */
private fun focusCategoryItem(
    screenState: ScreenState,
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    lastBannerUserInteractionMs: MutableLongState,
    focusRequesterGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    verticalNavigationJob: MutableState<Job?>,
    bannerLazySlotCount: Int,
    isBannerRowActive: MutableState<Boolean>,
    row: Int,
    column: Int,
    animate: Boolean
) {
    // The interaction is marked before moving, so the move postpones banner auto-advance.
    markBannerInteraction(lastBannerUserInteractionMs)
    // The controller reads the grid from screenState, so the current rows are copied in first.
    screenState.rowFocusRequesters.clear()
    screenState.rowFocusRequesters.addAll(focusRequesterGrid)
    // The lambda maps a category row to its lazy list index: row 2 with a banner present is item
    // 3, and without a banner it is item 2.
    verticalNavigationJob.value = navigateToRowAndFocus(
        screenState,
        listState,
        coroutineScope,
        verticalNavigationJob.value,
        row,
        column,
        animate
    ) { categoryRow -> categoryRow + bannerLazySlotCount }
    // The controller may have changed the banner flag, so it is read back into Compose state.
    isBannerRowActive.value = screenState.isBannerRowActive
}

/**
 * Saves where the screen is into the view model, so coming back restores it. With [resetColumns]
 * every row starts again at its first card; explicit banner values override the current ones.
 */
internal fun saveFocusState(
    rowFocusedColumn: SnapshotStateList<Int>,
    viewModel: DaltaLinCategoriesViewModel,
    selectedGenreByCategoryId: SnapshotStateMap<String, String>,
    listState: LazyListState,
    focusedBannerColumn: MutableIntState,
    isBannerRowActive: MutableState<Boolean>,
    activeRowIndex: MutableIntState,
    resetColumns: Boolean = false,
    bannerColumn: Int? = null,
    bannerActive: Boolean? = null
) {
    // When resetting, the live columns and the saved map are both zeroed, so the screen and the
    // restore agree.
    if (resetColumns) {
        for (i in rowFocusedColumn.indices) {
            rowFocusedColumn[i] = 0
        }
    }
    // Example: columns [3, 0, 5] are saved as {0:3, 1:0, 2:5}, or as {0:0, 1:0, 2:0} with
    // resetColumns.
    val rowPositions: Map<Int, Int> = if (resetColumns) {
        rowFocusedColumn.indices.associateWith { 0 }
    } else {
        rowFocusedColumn.mapIndexed { i, value -> i to value }.toMap()
    }
    // The scroll position is captured too, so a restore can scroll back to it before requesting
    // focus.
    viewModel.uiState = CategoriesUiState(
        activeRowIndex.intValue,
        rowPositions,
        bannerColumn ?: focusedBannerColumn.intValue,
        bannerActive ?: isBannerRowActive.value,
        selectedGenreByCategoryId.toMap(),
        listState.firstVisibleItemIndex,
        listState.firstVisibleItemScrollOffset
    )
}

/**
 * The rows of the DaltaLin screen: the banner row and the category rows, with every focus move
 * going through the focus controller and every selection routed by its type: a VIDEO with a content
 * id plays, a bundle or group of bundles opens its masthead, a genre opens the genre screen.
 */
@Composable
private fun DaltaLinRouteRows(
    listState: LazyListState,
    bannerItems: State<List<BannerItemDomain>>,
    bannerFocusRequesters: List<FocusRequester>,
    screenState: ScreenState,
    allDisplayCategories: List<CategoryDomain>,
    coroutineScope: CoroutineScope,
    bannerLazySlotCount: Int,
    onNavigateLeft: () -> Unit,
    viewModel: DaltaLinCategoriesViewModel,
    onNavigateUp: () -> Unit,
    onItemClick: (ItemDomain) -> Unit,
    onBundleClick: (DaltaLinBundleMastheadArgs) -> Unit,
    onOpenBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit,
    onOpenGenre: (String, String) -> Unit,
    visibleRows: List<CategoryDomain>,
    rowFocusRequesters: List<FocusRequester>,
    hasMorePages: State<Boolean>,
    isLoadingMore: State<Boolean>,
    onOpenSpecialViewMore: (String, String, String, String, String) -> Unit,
    onOpenViewMore: (String, String, String, String) -> Unit,
    focusRequesterGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    focusedBannerColumn: MutableIntState,
    isBannerRowActive: MutableState<Boolean>,
    cardsFocusEnabled: MutableState<Boolean>,
    lastBannerUserInteractionMs: MutableLongState,
    pendingFocusRestore: MutableState<Boolean>,
    rowFocusedColumn: SnapshotStateList<Int>,
    activeRowIndex: MutableIntState,
    verticalNavigationJob: MutableState<Job?>,
    selectedGenreByCategoryId: SnapshotStateMap<String, String>,
    displayedRowCount: MutableIntState,
) {
    // Category row to lazy list index, shifted by the banner slot when banners exist.
    val lazyIndexOf: (Int) -> Int = { row -> row + bannerLazySlotCount }
    // The controller works on screenState: the screen's focus is copied in before a move and back
    // after it.
    fun pushFocus() {
        // Marks the interaction first, then overwrites every ScreenState field the moves read with
        // the current Compose values.
        markBannerInteraction(lastBannerUserInteractionMs)
        screenState.rowFocusRequesters.clear()
        screenState.rowFocusRequesters.addAll(focusRequesterGrid)
        screenState.cardsFocusEnabled = cardsFocusEnabled.value
        screenState.focusedBannerColumn = focusedBannerColumn.intValue
        screenState.isBannerRowActive = isBannerRowActive.value
        screenState.activeRowIndex = activeRowIndex.intValue
        screenState.rowFocusedColumns.clear()
        screenState.rowFocusedColumns.addAll(rowFocusedColumn)
    }
    // Reads back the banner column, banner flag, active row and columns. cardsFocusEnabled and the
    // grid are not copied back.
    fun pullFocus() {
        focusedBannerColumn.intValue = screenState.focusedBannerColumn
        isBannerRowActive.value = screenState.isBannerRowActive
        activeRowIndex.intValue = screenState.activeRowIndex
        rowFocusedColumn.clear()
        rowFocusedColumn.addAll(screenState.rowFocusedColumns)
    }
    // A plain save without column reset, run before every navigation away from the rows.
    val saveFocus: () -> Unit = {
        saveFocusState(rowFocusedColumn, viewModel, selectedGenreByCategoryId, listState, focusedBannerColumn, isBannerRowActive, activeRowIndex)
    }

    // itemsForCategory passes each row's unfiltered items, while the selected genre reaches the
    // list separately through selectedGenreForCategory and onGenreSelected.
    DaltaLinContentsList(
        listState = listState,
        bannerItems = bannerItems.value,
        bannerFocusRequesters = bannerFocusRequesters,
        screenState = screenState,
        allCategories = allDisplayCategories,
        visibleCategories = visibleRows,
        categoryFocusRequesters = rowFocusRequesters,
        focusRequesterGrid = focusRequesterGrid,
        rowFocusedColumn = rowFocusedColumn,
        coroutineScope = coroutineScope,
        bannerLazySlotCount = bannerLazySlotCount,
        focusedBannerColumn = focusedBannerColumn.intValue,
        activeRowIndex = activeRowIndex.intValue,
        isBannerRowActive = isBannerRowActive.value,
        cardsFocusEnabled = cardsFocusEnabled.value,
        pendingFocusRestore = pendingFocusRestore.value,
        canLoadMore = hasMorePages.value,
        isLoadingMore = isLoadingMore.value,
        displayedRowCount = displayedRowCount.intValue,
        itemsForCategory = { category -> category.childrens },
        selectedGenreForCategory = { category -> selectedGenreFor(selectedGenreByCategoryId, category) },
        onGenreSelected = { category, genre -> selectedGenreByCategoryId[category.id.toString()] = genre },
        onBannerFocused = { column ->
            markBannerInteraction(lastBannerUserInteractionMs)
            focusedBannerColumn.intValue = column
            isBannerRowActive.value = true
        },
        onCardFocused = { row, column ->
            activeRowIndex.intValue = row
            if (row in rowFocusedColumn.indices) {
                // The bounds check skips rows that rowFocusedColumn has not been resized to yet.
                rowFocusedColumn[row] = column
            }
            isBannerRowActive.value = false
        },
        onMoveFromBannerDown = {
            pushFocus()
            verticalNavigationJob.value = initializeFocus(
                screenState,
                allDisplayCategories,
                listState,
                coroutineScope,
                verticalNavigationJob.value,
                lazyIndexOf,
                "DaltaLinScreen"
            )
            pullFocus()
        },
        onMoveVertical = { fromRow, direction ->
            pushFocus()
            val (job, rowCount) = moveFocus(
                screenState,
                fromRow,
                direction,
                allDisplayCategories,
                bannerItems.value.size,
                isLoadingMore.value,
                !hasMorePages.value,
                displayedRowCount.intValue,
                1,
                3,
                1,
                listState,
                bannerFocusRequesters,
                coroutineScope,
                verticalNavigationJob.value,
                lazyIndexOf,
                { viewModel.loadNextPage(7) },
                "DaltaLinScreen"
            )
            verticalNavigationJob.value = job
            displayedRowCount.intValue = rowCount
            pullFocus()
            // Up from a first row without banners leaves the rows.
            if (direction < 0 && fromRow == 0 && bannerItems.value.isEmpty()) onNavigateUp()
        },
        onNavigateToRow = { row, column, animate ->
            focusCategoryItem(
                screenState, listState, coroutineScope, lastBannerUserInteractionMs, focusRequesterGrid,
                verticalNavigationJob, bannerLazySlotCount, isBannerRowActive, row, column, animate
            )
        },
        onBack = {},
        onExitLeft = onNavigateLeft,
        onContentClick = { layoutType, contentId, title, genre, description, imageUrl, logoUrl, background, rating, language, genreSlug, genreTitle ->
            saveFocus()
            val args = { id: String ->
                DaltaLinBundleMastheadArgs(
                    contentId = id,
                    mastheadLogoUrl = logoUrl.orEmpty(),
                    mastheadBackgroundImage = background ?: imageUrl.orEmpty(),
                    mastheadTitle = title.orEmpty(),
                    mastheadGenre = genre.orEmpty(),
                    mastheadLanguage = language.orEmpty(),
                    mastheadDescription = description.orEmpty(),
                    mastheadRated = rating.orEmpty(),
                    mastheadReleaseYear = ""
                )
            }
            // A blank content id or genre slug opens nothing.
            when {
                // Checked in order, so an exact BUNDLE type is handled before the group matcher is
                // asked.
                layoutType.equals("BUNDLE", ignoreCase = true) ->
                    contentId?.takeIf { it.isNotBlank() }?.let { onBundleClick(args(it)) }
                BundleGroupMatcher.isGroupBundle(layoutType) ->
                    contentId?.takeIf { it.isNotBlank() }?.let { onOpenBundleGroup(args(it)) }
                // A blank genre title falls back to "Genre"; a blank slug opens nothing.
                layoutType.equals("BROWSE_BY_GENRE", ignoreCase = true) ->
                    genreSlug?.takeIf { it.isNotBlank() }?.let { onOpenGenre(it, genreTitle?.takeIf { t -> t.isNotBlank() } ?: "Genre") }
            }
        },
        onItemClick = { item ->
            // Only video items (or a continue-watching entry, whose detail opens) with a content id go on.
            if ((item.type.equals("VIDEO", ignoreCase = true) || item.isContinueWatching) && !item.contentId.isNullOrBlank()) {
                // Focus is saved before navigating so that returning restores this card.
                saveFocus()
                onItemClick(item)
            }
        },
        onOpenViewMore = { parentContentId, title, logo, layout ->
            saveFocus()
            onOpenViewMore(parentContentId, title, logo, layout.orEmpty())
        },
        onOpenSpecialViewMore = { categoryId, title, logo, tournamentGenre, layout ->
            saveFocus()
            onOpenSpecialViewMore(categoryId, title, logo, tournamentGenre, layout.orEmpty())
        },
        onLoadMore = { viewModel.loadNextPage(7) },
    )
}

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
    // Throttled to one move per 700 ms. For example, calls at 1000 ms and 1500 ms move only once,
    // because the second sees a gap of 500 ms.
    if (isBannerRowActiveState.value && bannersState.value.size > 1) {
        val now = System.currentTimeMillis()
        if (now - lastAutoScrollMillisState.longValue < 700L) {
            return
        }
        lastAutoScrollMillisState.longValue = now
        // Wraps to the first banner after the last one.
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
        // The throttle time and the interaction time are both set to the same instant.
        lastInteractionMillisState.longValue = now
    }
}

/**
 * Id, type and name together form the key, so two categories that share an id but differ in type
 * are cached separately.
 */
internal fun categoryKey(category: CategoryDomain): String =
    "${category.id}:${category.type}:${category.name}"

// Items of a category, cached per category and resolved label
private fun cachedCategoryItems(
    cache: HashMap<String, List<ItemDomain>>,
    labels: SnapshotStateMap<String, String>,
    category: CategoryDomain
): List<ItemDomain> {
    // The key joins categoryKey and the resolved label, with an empty label for unfiltered lists.
    val label = selectedGenreFor(labels, category)
    val cacheKey = "${categoryKey(category)}|${label ?: ""}"
    // The inner call receives a fresh map, so only this outer cache keeps the result.
    return cache.getOrPut(cacheKey) {
        // The label is lowercased with Locale.ROOT, so a label such as "TITLE" lowers the same way
        // everywhere.
        filteredItemsFor(HashMap(), labels, category)
    }
}

/**
 * Saves focus first, then routes by layout type: BUNDLE, then a group bundle, then
 * BROWSE_BY_GENRE. Blank ids and other types navigate nowhere, but the save has already happened.
 */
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
    // The states are passed by position as the banner column, the banner flag and the active row,
    // in that order.
    saveFocusState(rowFocusedColumns, viewModel, labels, listState, rowState, flagState, columnState)
    if (layoutType.equals("BUNDLE", ignoreCase = true)) {
        // A blank or null bundle id ends the click without navigating.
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
    // Any layout type other than the three handled here stops at this point.
    if (!layoutType.equals("BROWSE_BY_GENRE", ignoreCase = true)) {
        return
    }
    val resolvedGenreId = genreId?.takeIf { it.isNotBlank() } ?: return
    // A blank genre name falls back to "Genre"; a blank genre id returns without navigating.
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
    // Rejected items return before saveFocusState, so selecting a non-video item or one without a
    // content id leaves the published state unchanged.
    if (!item.type.equals("VIDEO", ignoreCase = true)) {
        // Unlike the contents list handler, a continue-watching item that is not a VIDEO is
        // rejected here.
        return
    }
    // A null or blank content id also rejects the item.
    item.contentId?.takeIf { it.isNotBlank() } ?: return
    saveFocusState(rowFocusedColumns, viewModel, labels, listState, rowState, flagState, columnState)
    onItemClick(item)
}

/**
 * The first page is requested without passing selectedIndex.
 */
private fun loadInitialRows(viewModel: DaltaLinCategoriesViewModel) {
    // The same 7 is passed to loadNextPage below.
    viewModel.fetchDaltaLinCategories(page = 1, childLimit = 7, isFirstPage = true)
}

/**
 * Null is treated as an empty list; only categories that have items remain.
 */
private fun nonEmptyCategories(categories: List<CategoryDomain>?): List<CategoryDomain> =
    (categories ?: emptyList()).filter { it.childrens.isNotEmpty() }

/**
 * A plain copy, so the result no longer follows changes to the snapshot list.
 */
private fun <T> snapshotOf(list: SnapshotStateList<T>): List<T> = list.toList()

/**
 * Example: with a banner present, category row 0 is lazy item 1.
 */
internal fun lazyListIndexForCategoryRow(bannerLazySlotCount: Int, categoryRow: Int): Int =
    categoryRow + bannerLazySlotCount

/**
 * Builds the snapshot from the states in the same field order as focusPosition in the route.
 */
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

/**
 * Moves focus from the banner into the rows through initializeFocus. Unlike pushFocus, it does not
 * copy cardsFocusEnabled or isBannerRowActive into screenState before the call.
 */
internal fun moveFromBannerDown(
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
    // Marking the interaction postpones the banner auto-advance.
    markBannerInteraction(lastInteractionMillisState)
    // initializeFocus reads and updates screenState, so every Compose value is copied in first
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
    // The controller's result is read back into the Compose states.
    bannerColumnIndexState.intValue = screenState.focusedBannerColumn
    activeRowIndexState.intValue = screenState.activeRowIndex
    isBannerRowActiveState.value = screenState.isBannerRowActive
    val columns = screenState.rowFocusedColumns
    // Only row 0's column is read back. An empty list gets one entry, and otherwise row 0 is
    // overwritten, keeping its own value when the controller has none.
    if (rowFocusedColumns.isEmpty()) {
        rowFocusedColumns.add(columns.getOrNull(0) ?: 0)
    } else {
        rowFocusedColumns[0] = columns.getOrNull(0) ?: rowFocusedColumns[0]
    }
}

/**
 * Same as the route's presentation build, except that items come from cachedCategoryItems, keyed
 * by categoryKey and label.
 */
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

/**
 * Copies in, moves and copies back in the same order as onMoveVertical in DaltaLinRouteRows. It
 * passes the numeric arguments 1, 2 and 7 where the route passes 1, 3 and 1, and isVisibleState in
 * the slot where the route passes the end-of-pages flag.
 */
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
    // The interaction is marked before the move so that the banner timer restarts.
    markBannerInteraction(lastInteractionMillisState)
    screenState.rowFocusRequesters.clear()
    screenState.rowFocusRequesters.addAll(focusRequesters)
    screenState.cardsFocusEnabled = isColumnClickEnabledState.value
    screenState.focusedBannerColumn = bannerColumnIndexState.intValue
    screenState.isBannerRowActive = isBannerRowActiveState.value
    screenState.activeRowIndex = activeRowIndexState.intValue
    screenState.rowFocusedColumns.clear()
    screenState.rowFocusedColumns.addAll(rowFocusedColumns)
    // Returns the new job and the updated composed-row count; both are stored before focus is read
    // back.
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
    // The columns are replaced wholesale, so their size follows the controller's list.
    rowFocusedColumns.clear()
    rowFocusedColumns.addAll(screenState.rowFocusedColumns)
}
