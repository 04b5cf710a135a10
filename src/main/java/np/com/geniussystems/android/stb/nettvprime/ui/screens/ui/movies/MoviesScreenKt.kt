/*
 * Renders the movies tab of a TV interface: a featured banner or trailer on top, with paginated
 * category rows below it that are driven by D-pad keys. State flows from four view models are
 * collected into Compose state, and the branch on the shared focused-index state decides which
 * banner is drawn and how much height the spacer above the rows takes. The rows are revealed a few
 * at a time through displayedRowCount, and more categories are fetched from MoviesViewModel when
 * the active row gets near the end of the loaded list. Focus moves between rows through a list of
 * FocusRequesters and a LazyListState, and focus is restored to the row stored in HomeViewModel
 * when focus returns to the category list. When the page-loading flag is true, an error screen
 * with retry and back actions is drawn over the content.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import android.os.Handler
import android.os.Looper
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.asIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.ui.components.ApiErrorScreen
import np.com.geniussystems.android.stb.nettvprime.ui.components.CircularLoadingIndicator
import np.com.geniussystems.android.stb.nettvprime.ui.components.LazyListLoading
import np.com.geniussystems.android.stb.nettvprime.ui.components.PositionFocusedItemInLazyLayout
import np.com.geniussystems.android.stb.nettvprime.ui.components.SeparatedRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeatureContentDescription
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedBannerButtons
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentGenre
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentLogo
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentRated
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedReviewRatingBoard
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home.FeatureBanner
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home.CategoryRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main.FeaturedImageWithVideo
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.MoviesViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
/**
 * Composable entry point; backPressed is accepted but not read in this body, while onItemClicked
 * and onViewMoreCategory are passed down to the banner buttons and the category rows.
 */
@Composable
fun MoviesScreen(
    homeViewModel: HomeViewModel,
    cinePlusViewModel: CinePlusViewModel,
    moviesViewModel: MoviesViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    backPressed: () -> Unit,
    onItemClicked: (String) -> Unit,
    onViewMoreCategory: (Int, String) -> Unit
) {

    // Nullable list of categories; while it is null, nothing is drawn below the spacer even when
    // loading has finished.
    val displayedRows by moviesViewModel.displayedRowsFlow.collectAsState()

    val items = cinePlusViewModel.featuredItem.collectAsState()
    val item = items.value

    // focusRequest tells which screen area HomeViewModel currently marks as focused; drawerWidth
    // is that model's focused-index state, and a negative value selects the FeatureBanner layout.
    val focusRequest by homeViewModel.getFocusedItemFlow().collectAsState()
    val drawerWidth = homeViewModel.getFocusedIndexState().asIntState()

    // A true value here hides the rows and shows ApiErrorScreen further down, and errorMessage
    // supplies that screen's text.
    val isMoviesError = moviesViewModel.pageLoadingFlow.collectAsState().value
    val errorMessage = moviesViewModel.errorMessageFlow.collectAsState().value
    val screenWidthDp = LocalConfiguration.current.screenWidthDp

    val isMoviesBannerVisible by moviesViewModel.initialLoadingFlow.collectAsState()
    val isLoadingMore by moviesViewModel.pagingLoadingFlow.collectAsState()
    val noMoreData by moviesViewModel.endReachedFlow.collectAsState()
    val isErrorLoading by moviesViewModel.refreshingFlow.collectAsState()

    // Animates between 0.55 when drawerWidth is negative and 0.5 otherwise, so the spacer above
    // the rows grows or shrinks smoothly when the branch changes.
    val drawerTransition = updateTransition(
        targetState = drawerWidth.intValue < 0,
        label = "DrawerMenuItem"
    )
    val bannerSpacerFraction by drawerTransition.animateFloat(
        label = "scale"
    ) { state -> if (state) 0.55f else 0.5f }

    // One main-thread Handler and the current pending Runnable are shared with every CategoryRow,
    // so a row can cancel or replace a callback that another row posted.
    val handler = remember { Handler(Looper.getMainLooper()) }
    val isTrailerBuffering by cinePlusViewModel.bufferingState.collectAsState()
    var pendingRunnable by remember { mutableStateOf<Runnable?>(null) }

    // Keyed on Unit, so the page_view event is logged once each time this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        cinePlusViewModel.logEvent("page_view", mapOf("page_name" to "CinePlusMovies"))
    }

    // Hand focus back once there is no error and the drawer holds focus
    LaunchedEffect(isMoviesError) {
        // focusRequest is read as it stands when the flag flips to false, so a later change of
        // focus area alone does not re-run this check.
        if (!isMoviesError && focusRequest == FocusableItem.NAVIGATION_DRAWER) {
            cinePlusViewModel.requestFocus()
        }
    }

    // Clean up handler on disposal
    DisposableEffect(Unit) {
        // Removing the posted Runnable stops a delayed callback from running after the screen has
        // left composition.
        onDispose {
            pendingRunnable?.let { handler.removeCallbacks(it) }
            pendingRunnable = null
        }
    }

    // A negative focused index selects the banner-with-buttons layout, and any other value selects
    // the trailer image with the text column.
    if (drawerWidth.intValue < 0) {

        FeatureBanner(cinePlusViewModel)

        // The play action always passes the fixed label "Movie Banner" to onItemClicked, and the
        // back action returns focus through cinePlusViewModel.
        FeaturedBannerButtons(
            cinePlusViewModel,
            detailScreenViewModel,
            homeViewModel,
            onPlayButtonClicked = {
                onItemClicked("Movie Banner")
            },
            onBackAction = {
                cinePlusViewModel.requestFocus()
            }
        )
    } else {
        // The buffering state from cinePlusViewModel is passed in as the trailer-playing flag.
        FeaturedImageWithVideo(cinePlusViewModel, isTrailerPlaying = isTrailerBuffering)

        // Left text column over the trailer, with a fixed width and top and start padding in
        // scaled dp units.
        Column(
            modifier = Modifier
                .padding(top = 40.shdp)
                .fillMaxHeight()
                .width(360.swdp)
                .padding(PaddingValues(start = 20.swdp))
        ) {

            // Logo and Genre Header
            FeaturedReviewRatingBoard()

            FeaturedContentLogo(item?.name)

            Spacer(modifier = Modifier.height(4.shdp))

            // The items list holds a single lambda that groups the rating, a gap and the genres,
            // so they are laid out as one entry.
            SeparatedRow(
                items = listOf<@Composable () -> Unit>({
                    // The rating chip needs a non-null name, but the gap after it only needs rated
                    // to be non-null.
                    if (item?.rated?.name != null) {
                        FeaturedContentRated(item.rated.name!!)
                    }
                    if (item?.rated != null) {
                        Spacer(modifier = Modifier.width(6.swdp))
                    }
                    // A null or missing genre list falls back to the "N/A" text through
                    // formatGenres.
                    FeaturedContentGenre(
                        cinePlusViewModel.formatGenres(item?.genres, "N/A")
                    )
                }),
                separatorItem = {
                    Spacer(modifier = Modifier.width(6.swdp))
                }
            )

            Spacer(modifier = Modifier.height(20.shdp))

            // Description
            FeatureContentDescription(
                false,
                item?.description ?: ""
            )

            Box(modifier = Modifier.height(20.shdp))
        }
    }

    // Drawn after the banner branch, so the rows and the error overlay are placed on top of the
    // banner area.
    Box(
        modifier = Modifier.fillMaxHeight()
    ) {
        Column {
            Box {
                // Pushes the rows below the banner area
                Box(modifier = Modifier.fillMaxHeight(bannerSpacerFraction))
            }

            // While the initial-loading flag is true, only the LazyListLoading placeholder is
            // shown below the spacer.
            if (!isMoviesBannerVisible) {
                if (!isMoviesError) {
                    displayedRows?.let { categories ->
                        homeViewModel.resizeSelectedIndices(categories.size, cinePlusViewModel.continueWatchingPosition.value)

                        // Two rows from the end counts as near the end, three rows are revealed at
                        // a time, and row moves are limited to one per 500 ms.
                        val rowLoadMoreThreshold = 2
                        val rowLoadMoreCount = 3
                        val keyThrottleMs = 500L

                        // The first render shows at least 5 rows, and enough to include the stored
                        // focused row; for example, a focused index of 7 gives 8 rows and an index
                        // of 1 gives 5, and both are capped at categories.size.
                        val initialRowCount = (homeViewModel.getFocusedIndex() + 1).coerceAtLeast(5)
                        var displayedRowCount by remember {
                            mutableIntStateOf(initialRowCount.coerceAtMost(categories.size))
                        }
                        // Only the first displayedRowCount categories are handed to the
                        // LazyColumn, while focusRequesters and the bounds checks use the full
                        // list.
                        val visibleCategories = categories.take(displayedRowCount)
                        "Movies: showing $displayedRowCount of ${categories.size} rows"

                        val listState = rememberLazyListState()
                        val coroutineScope = rememberCoroutineScope()
                        var lastActiveIndex by remember { mutableIntStateOf(homeViewModel.getFocusedIndex()) }
                        // The requesters are rebuilt whenever the category count changes, so there
                        // is always one per category and index i always belongs to row i.
                        val focusRequesters = remember(categories.size) {
                            List(categories.size) { FocusRequester() }
                        }
                        // activeRowIndex is -1 while the list has no focus; lastActiveIndex keeps
                        // the last real row so that focus coming back lands on that row.
                        var activeRowIndex by remember { mutableIntStateOf(homeViewModel.getFocusedIndex()) }
                        var lastKeyPressTime by remember { mutableStateOf(0L) }

                        // Keep enough rows composed around the active row
                        LaunchedEffect(activeRowIndex) {
                            // For example, with active row 6 and 20 categories, the target is 6 +
                            // 1 + 2 = 9 rows, so the row after the next is already composed before
                            // the user gets there.
                            if (activeRowIndex >= 0) {
                                val targetRowCount = (activeRowIndex + 1 + rowLoadMoreThreshold)
                                    .coerceAtMost(categories.size)
                                if (targetRowCount > displayedRowCount) {
                                    displayedRowCount = targetRowCount
                                    "Movies back-nav sync: expanded to $displayedRowCount rows (activeRow: $activeRowIndex)"
                                }
                            }
                        }

                        // When a page of categories arrives and the active row is within two rows
                        // of the revealed end, three more rows are revealed; for example, 10
                        // displayed with active row 8 becomes 13.
                        LaunchedEffect(categories.size) {
                            if (activeRowIndex >= displayedRowCount - rowLoadMoreThreshold) {
                                displayedRowCount =
                                    (displayedRowCount + rowLoadMoreCount).coerceAtMost(categories.size)
                            }
                        }

                        // Fetch the next page when the active row nears the end
                        LaunchedEffect(activeRowIndex, categories.size, isLoadingMore, noMoreData) {
                            // With 20 categories, lastIndex is 19, so rows 17 to 19 request the
                            // next page; the isLoadingMore and noMoreData checks stop duplicate or
                            // useless requests.
                            if (activeRowIndex >= 0 &&
                                !isLoadingMore &&
                                !noMoreData &&
                                activeRowIndex >= categories.lastIndex - rowLoadMoreThreshold
                            ) {
                                moviesViewModel.loadMoreMoviesCategories()
                            }
                        }

                        // Restore focus to the last focused row
                        LaunchedEffect(focusRequest, categories.size) {
                            // The 600 ms wait gives the list time to lay out after the focus area
                            // or category count changes, before focus is forced onto a row.
                            delay(600L)
                            if (focusRequest != FocusableItem.CATEGORY_LIST || categories.isEmpty()) {
                                return@LaunchedEffect
                            }
                            homeViewModel.getFocusedIndex().toString()
                            // A negative stored index means there is no row to restore, so the
                            // screen keeps its current focus.
                            if (homeViewModel.getFocusedIndex() < 0) {
                                return@LaunchedEffect
                            }
                            activeRowIndex = homeViewModel.getFocusedIndex().coerceIn(0, categories.lastIndex)
                            lastActiveIndex = activeRowIndex
                            // The target row must be composed before it can be scrolled to or
                            // focused, so the revealed count is widened and one frame is awaited
                            // first.
                            if (activeRowIndex >= displayedRowCount) {
                                displayedRowCount = (activeRowIndex + 1).coerceAtMost(categories.size)
                                awaitFrame()
                            }
                            listState.scrollToItem(activeRowIndex)
                            awaitFrame()
                            // Both a missing requester and a requester that is not yet attached to
                            // a composed row fail inside runCatching, so a failed restore is
                            // dropped silently.
                            runCatching {
                                val requester = focusRequesters.getOrNull(activeRowIndex)
                                    ?: error("Missing focus requester for row $activeRowIndex")
                                requester.requestFocus()
                            }
                        }

                        // Wrapper that positions the focused item in the lazy layout, using the
                        // given fraction and offset values.
                        PositionFocusedItemInLazyLayout(0.15f, 0f, 50) {
                            Box {
                                LazyColumn(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .onFocusChanged {
                                            // When the list gains focus, the last active row is
                                            // restored, or row 0 if there is none; losing focus
                                            // sets -1, which turns off the row highlight and the
                                            // page-fetch effect.
                                            activeRowIndex = if (it.hasFocus) {
                                                if (lastActiveIndex == -1) 0 else lastActiveIndex
                                            } else {
                                                -1
                                            }
                                        }
                                        .onKeyEvent { event ->
                                            if (event.type != KeyEventType.KeyDown) {
                                                // Only KeyDown events for Up and Down are handled
                                                // here; every other key is passed on to the rows and
                                                // the parent.
                                                return@onKeyEvent false
                                            }
                                            val step = when (event.key) {
                                                Key.DirectionDown -> 1
                                                Key.DirectionUp -> -1
                                                else -> return@onKeyEvent false
                                            }
                                            // Throttle repeated row moves
                                            val now = System.currentTimeMillis()
                                            // A repeat press that arrives within 500 ms is
                                            // consumed without moving, which stops held keys from
                                            // scrolling faster than focus can follow.
                                            if (now - lastKeyPressTime < keyThrottleMs) {
                                                return@onKeyEvent true
                                            }
                                            lastKeyPressTime = now
                                            val targetRow = activeRowIndex + step
                                            // Moves past the first or last category are not
                                            // consumed, so focus can leave the list, for example
                                            // upward to the banner.
                                            if (targetRow < 0 || targetRow > categories.lastIndex) {
                                                return@onKeyEvent false
                                            }
                                            // For example, with 9 rows displayed, moving to row 7
                                            // reaches 9 - 2 and reveals 12 rows, capped at the
                                            // category count.
                                            if (targetRow >= displayedRowCount - rowLoadMoreThreshold) {
                                                displayedRowCount = (displayedRowCount + rowLoadMoreCount)
                                                    .coerceAtMost(categories.size)
                                            }
                                            // Same page-fetch rule as the effect above, checked
                                            // against the target row so the request starts before
                                            // the active row changes.
                                            if (!isLoadingMore &&
                                                !noMoreData &&
                                                targetRow >= categories.lastIndex - rowLoadMoreThreshold
                                            ) {
                                                moviesViewModel.loadMoreMoviesCategories()
                                            }
                                            activeRowIndex = targetRow
                                            lastActiveIndex = targetRow
                                            // The scroll is animated first and the row's requester
                                            // is asked for focus afterwards, so the row is on
                                            // screen when it receives focus.
                                            coroutineScope.launch {
                                                listState.animateScrollToItem(targetRow)
                                                focusRequesters.getOrNull(targetRow)?.requestFocus()
                                            }
                                            true
                                        },
                                    state = listState,
                                    contentPadding = PaddingValues(bottom = 200.shdp)
                                ) {
                                    // index is a position in visibleCategories, and since those
                                    // are the first rows of categories it also matches
                                    // focusRequesters and activeRowIndex.
                                    itemsIndexed(visibleCategories) { index, category ->
                                        CategoryRow(
                                            category = category,
                                            rowIndex = index,
                                            categories = categories,
                                            listState = listState,
                                            focusRequester = focusRequesters[index],
                                            isActiveRow = index == activeRowIndex,
                                            cinePlusViewModel = cinePlusViewModel,
                                            homeViewModel = homeViewModel,
                                            detailScreenViewModel = detailScreenViewModel,
                                            handler = handler,
                                            pendingRunnable = pendingRunnable,
                                            onPendingRunnableChange = { pendingRunnable = it },
                                            onItemClick = onItemClicked,
                                            onViewMoreCategory = onViewMoreCategory
                                        )
                                    }
                                    // The stable key keeps the spinner as one item that appears at
                                    // the bottom while a page is loading.
                                    if (isLoadingMore) {
                                        item(key = "movies_pagination_loader") {
                                            CircularLoadingIndicator()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                LazyListLoading()
            }
        }

        // The error screen is drawn in the same Box after the rows, so it covers whatever is
        // behind it.
        if (isMoviesError) {

            ApiErrorScreen(
                errorMessage!!,
                {
                    // Retry turns both loading flags back on, forces a fresh fetch and marks the
                    // navigation drawer as the focused area.
                    moviesViewModel.setPageLoading(true)
                    moviesViewModel.setInitialLoading(true)
                    moviesViewModel.fetchMoviesData(true)
                    homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
                },
                {
                    // The second action turns the page-loading flag back on and moves focus to the
                    // drawer without fetching.
                    moviesViewModel.setPageLoading(true)
                    cinePlusViewModel.requestFocus()
                    homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
                },
                isLoading = isMoviesBannerVisible,
                isFocusEnabled = false,
                isDrawerClosed = focusRequest != FocusableItem.NAVIGATION_DRAWER
            )

            // While the refreshing flag is true, a spinner is centred over the error screen,
            // shifted left by the 190 end padding.
            if (isErrorLoading) {
                Box(
                    modifier = Modifier
                        .padding(end = 190.swdp)
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {

                    CircularLoadingIndicator()
                }
            }
        }
    }
}
