/*
 * Renders the Shows tab: a featured banner area and, below it, a paginated vertical list of
 * category rows, driven by flows from ShowsViewModel, CinePlusViewModel and HomeViewModel. A
 * negative focused index from HomeViewModel shows the banner buttons; any other value shows a
 * backdrop with trailer video and a metadata column instead. Rows are composed a slice at a time:
 * displayedRowCount grows as the active row nears the end of the slice, and more categories are
 * requested as it nears the last loaded one. Up and down presses are caught on the list,
 * throttled, and turned into a scroll followed by a FocusRequester call on the target row.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import android.os.Handler
import android.os.Looper
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.ui.components.ApiErrorScreen
import np.com.geniussystems.android.stb.nettvprime.ui.components.CircularLoadingIndicator
import np.com.geniussystems.android.stb.nettvprime.ui.components.LazyListLoading
import np.com.geniussystems.android.stb.nettvprime.ui.components.PositionFocusedItemInLazyLayout
import np.com.geniussystems.android.stb.nettvprime.ui.components.SeparatedRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedBannerButtons
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeatureContentDescription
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
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ShowsViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
@Composable
fun ShowsScreen(
    homeViewModel: HomeViewModel,
    cinePlusViewModel: CinePlusViewModel,
    showsViewModel: ShowsViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    backPressed: () -> Unit,
    onItemClicked: (String) -> Unit,
    onViewMoreCategory: (Int, String) -> Unit
) {
    // Nullable; while it is null, and there is no loading or error, the list area shows no rows
    // and no loader.
    val updatedCategories by showsViewModel.rowsFlow.collectAsState()
    val banner = cinePlusViewModel.featuredItem.collectAsState().value

    // Says which area should own focus; compared below with NAVIGATION_DRAWER to re-focus the
    // banner side and with CATEGORY_LIST to restore a row.
    val focusRequest by homeViewModel.getFocusedItemFlow().collectAsState()
    // A negative value picks the banner-buttons branch below and the taller spacer above the rows.
    val currentFocusedIndex = homeViewModel.getFocusedIndexState().asIntState()

    val isShowsError = showsViewModel.hasLoadErrorFlow.collectAsState().value
    val apiError = showsViewModel.errorMessageFlow.collectAsState().value
    val isLoading by showsViewModel.isLoadingFlow.collectAsState()
    val isLoadingMore by showsViewModel.isLoadingMoreFlow.collectAsState()
    val noMoreData by showsViewModel.hasReachedEndFlow.collectAsState() // State indicating if the end has been reached
    val isRefreshing by showsViewModel.isRefreshingFlow.collectAsState()

    // Scale of the spacer above the rows grows slightly while the drawer is open
    val drawerMenuItem = updateTransition(targetState = currentFocusedIndex.intValue < 0, label = "DrawerMenuItem")
    // Target height fraction of the spacer: 0.55 while the focused index is negative and 0.5
    // otherwise, animated between the two.
    val transitionScaleAnim by drawerMenuItem.animateFloat(
        label = "scale"
    ) { isContentVisible ->
        if (isContentVisible) 0.55f else 0.5f
    }

    // Remembered so every recomposition and every CategoryRow shares one main-thread Handler; rows
    // post focus Runnables to it.
    val handler = remember { Handler(Looper.getMainLooper()) }
    val isTrailerBuffering by cinePlusViewModel.bufferingState.collectAsState()
    // Holds the Runnable a row last reported through onPendingRunnableChange, so it can be
    // cancelled when the screen leaves composition.
    var pendingFocusRunnable by remember { mutableStateOf<Runnable?>(null) }

    // ────────────────────────────────────────────────────────────────
    // CONSTANTS FOR PAGINATION
    // ────────────────────────────────────────────────────────────────
    val rowLoadMoreThreshold = 2
    // With a threshold of 2 and a step of 3, a displayedRowCount of 5 grows to 8 once the active
    // row reaches index 3, since 3 >= 5 - 2.
    val rowLoadMoreCount = 3
    // Minimum gap in milliseconds between accepted up/down presses; presses inside the gap are
    // consumed without moving.
    val keyRepeatDelay = 500L

    // Keyed on Unit, so the page view is logged once each time the screen enters composition.
    LaunchedEffect(Unit) {
        cinePlusViewModel.logEvent(
            "page_view", mapOf(
                "page_name" to "CinePlusShows"
            )
        )
    }

    // Reruns only when the error flag changes; focusRequest is read at that moment but is not a
    // key, so a later change of focusRequest alone does not re-trigger it.
    LaunchedEffect(isShowsError) {
        if (!isShowsError && focusRequest == FocusableItem.NAVIGATION_DRAWER) {
            cinePlusViewModel.requestFocus()
        }
    }

    // Removes any focus Runnable still queued on the handler, so it cannot run after the screen is
    // gone.
    DisposableEffect(Unit) {
        onDispose {
            pendingFocusRunnable?.let { handler.removeCallbacks(it) }
            pendingFocusRunnable = null
        }
    }

    // Negative focused index: banner with its TV buttons; otherwise the static banner details
    // shown while focus is in the rows.
    if (currentFocusedIndex.intValue < 0) {
        FeatureBanner(cinePlusViewModel)
        // ────────────────────────────────────────────────────────────────
// BUTTONS FOR TV
// ────────────────────────────────────────────────────────────────
        FeaturedBannerButtons(
            cinePlusViewModel = cinePlusViewModel,
            detailScreenViewModel = detailScreenViewModel,
            homeViewModel = homeViewModel,
            onPlayButtonClicked = { onItemClicked("Shows Banner") },
            onBackAction = { cinePlusViewModel.requestFocus() }
        )
    }
    else{
        // The trailer buffering state is passed as isTrailerPlaying.
        FeaturedImageWithVideo(cinePlusViewModel, isTrailerPlaying = isTrailerBuffering)
        // Fixed-width column, sws(360), holding the title, rating, genres and description of the
        // featured item.
        Column(
            modifier = Modifier
                .padding(top = shs(40))
                .fillMaxHeight()
                .width(sws(360))
                .padding(PaddingValues(start = sws(20))) ,
        ) {
            FeaturedReviewRatingBoard()

            // Logo or Name
            FeaturedContentLogo(logo = banner?.name)

            Spacer (modifier = Modifier.height(shs(4)))

            SeparatedRow(
                items = listOf<@Composable () -> Unit>({
                    // Rating / Genre
                    if (banner?.rated?.name != null) {
                        // Reached only after the rated name was checked non-null on the line
                        // above.
                        FeaturedContentRated(
                            rated = banner.rated.name!!,
                        )
                    }
                    // The spacer depends on rated alone, so it is added even when rated has no
                    // name.
                    if (banner?.rated != null) {
                        Spacer (modifier = Modifier.width(sws(6)))
                    }
                    // "N/A" is passed as the fallback text for the genre list.
                    FeaturedContentGenre (cinePlusViewModel.formatGenres(banner?.genres, "N/A")
                    )
                }),
                separatorItem = {
                    Box (
                        modifier =  Modifier
                            .padding(horizontal = 2.dp)
                            .size(4.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(Color.White.copy(alpha = 0.5f))
                    )
                })

            Spacer (modifier = Modifier.height(shs(20)))
            // An absent banner or description falls back to an empty string; loading is never
            // shown here.
            FeatureContentDescription (
                isLoading = false ,
                description =  banner?.description ?: "" ,
            )

            Box (modifier = Modifier.height(shs(20)))

        }
    }

    Box(
        modifier = Modifier.fillMaxHeight()
    ) {
        Column {
            Box {
                // Pushes the rows down by the animated fraction of the available height.
                Box(modifier = Modifier.fillMaxHeight(transitionScaleAnim))
            }

            // While loading, the placeholder list replaces both rows and error handling of the
            // list.
            if (!isLoading) {
                if (!isShowsError) {
                    val categories = updatedCategories
                    if (categories != null) {
                        // Called on every recomposition of this branch with the current category
                        // count and continue-watching position.
                        homeViewModel.resizeSelectedIndices(categories.size, cinePlusViewModel.continueWatchingPosition.value)
                        // Initial slice covers the focused row and is at least 5 rows: focused
                        // index 7 gives 8, index -1 gives 0 then 5; capped to the category count
                        // on the next line.
                        val initialRowCount = (homeViewModel.getFocusedIndex() + 1).coerceAtLeast(5)
                        // Remembered, so the initial value is computed only once; later growth
                        // comes from the effects and key handler below.
                        var displayedRowCount by remember { mutableIntStateOf(initialRowCount.coerceAtMost(categories.size)) }
                        // Always a prefix of categories, so an index here is also a valid index
                        // into categories and focusRequesters.
                        val visibleCategories = categories.take(displayedRowCount)

                        val listState = rememberLazyListState()
                        val coroutineScope = rememberCoroutineScope()
                        // The row to return to when the list regains focus; -1 is read as row 0.
                        var lastActiveIndex by remember { mutableIntStateOf(homeViewModel.getFocusedIndex()) }
                        // One FocusRequester per loaded category, rebuilt whenever the count
                        // changes, e.g. after pagination appends rows.
                        val focusRequesters = remember(categories.size) { List(categories.size) { FocusRequester() } }
                        // -1 while the list does not hold focus; otherwise the row drawn as
                        // active.
                        var activeRowIndex by remember { mutableIntStateOf(homeViewModel.getFocusedIndex()) }
                        // Time of the last accepted up/down press, used for the throttle.
                        var lastKeyEventTime by remember { mutableStateOf(0L) }

                        // Keep enough rows composed when coming back to a deeper row
                        LaunchedEffect(activeRowIndex) {
                            if (activeRowIndex >= 0) {
                                // Keeps threshold rows composed past the active one: active row 6
                                // gives target 9, capped to the category count.
                                val target = (activeRowIndex + 1 + rowLoadMoreThreshold).coerceAtMost(categories.size)
                                if (target > displayedRowCount) {
                                    displayedRowCount = target
                                }
                            }
                        }

                        // When pagination changes the category count and the active row is near
                        // the end of the slice, 3 more rows are shown so new rows appear without
                        // another key press.
                        LaunchedEffect(categories.size) {
                            if (activeRowIndex >= displayedRowCount - rowLoadMoreThreshold) {
                                displayedRowCount = (displayedRowCount + rowLoadMoreCount).coerceAtMost(categories.size)
                            }
                        }

                        // Requests the next page when the active row is within 2 of the last
                        // loaded category, e.g. row 7 of 10 (lastIndex 9); skipped while a load is
                        // running or the end was reached.
                        LaunchedEffect(activeRowIndex, categories.size, isLoadingMore, noMoreData) {
                            if (activeRowIndex >= 0 &&
                                !isLoadingMore &&
                                !noMoreData &&
                                activeRowIndex >= categories.lastIndex - rowLoadMoreThreshold
                            ) {
                                showsViewModel.loadMoreShowsCategories()
                            }
                        }

                        // Restore focus to the last focused row
                        LaunchedEffect(focusRequest, categories.size) {
                            // Waits before restoring; if focusRequest or the category count
                            // changes during the wait, the effect restarts and the wait begins
                            // again.
                            delay(600L)
                            // Restores only when focus belongs to the category list, rows exist
                            // and a row index was stored.
                            if (focusRequest != FocusableItem.CATEGORY_LIST ||
                                categories.isEmpty() ||
                                homeViewModel.getFocusedIndex() < 0
                            ) {
                                return@LaunchedEffect
                            }
                            // Clamps the stored index to the loaded rows: 12 with 10 categories
                            // becomes 9.
                            activeRowIndex = homeViewModel.getFocusedIndex().coerceIn(0, categories.lastIndex)
                            lastActiveIndex = activeRowIndex
                            // The target row must be in the composed slice before scrolling to it;
                            // awaitFrame lets the enlarged slice compose first.
                            if (activeRowIndex >= displayedRowCount) {
                                displayedRowCount = (activeRowIndex + 1).coerceAtMost(categories.size)
                                awaitFrame()
                            }
                            // Scroll first so the row is laid out and its requester attached
                            // before focus is asked for.
                            listState.scrollToItem(activeRowIndex)
                            awaitFrame()
                            // FocusRequester.requestFocus throws when not attached to a composed
                            // node; runCatching keeps that, or a missing requester, from ending
                            // the effect with an exception.
                            runCatching {
                                val requester = focusRequesters.getOrNull(activeRowIndex)
                                    ?: error("Missing focus requester for row $activeRowIndex")
                                requester.requestFocus()
                            }
                        }

                        PositionFocusedItemInLazyLayout(0.15f, 0f, 50) {
                            Box {
                                // Adds space below the last row, so the list can scroll past its
                                // final item.
                                val contentPadding = PaddingValues(bottom = shs(200))
                                LazyColumn(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .onFocusChanged { focusState ->
                                            activeRowIndex = if (focusState.hasFocus) {
                                                // Gaining focus restores the remembered row,
                                                // defaulting to 0; losing it sets -1 so no row is
                                                // drawn as active.
                                                if (lastActiveIndex == -1) 0 else lastActiveIndex
                                            } else {
                                                -1
                                            }
                                        }
                                        .onPreviewKeyEvent { keyEvent ->
                                            if (keyEvent.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                                            // Only vertical keys are handled here; key-ups and
                                            // other keys, such as left and right inside a row,
                                            // return false and reach the children.
                                            val step = when (keyEvent.key) {
                                                Key.DirectionDown -> 1
                                                Key.DirectionUp -> -1
                                                else -> return@onPreviewKeyEvent false
                                            }
                                            // Throttle fast row changes
                                            val now = System.currentTimeMillis()
                                            // Returning true inside the throttle window consumes
                                            // the press, so default focus search does not move
                                            // either.
                                            if (now - lastKeyEventTime < keyRepeatDelay) return@onPreviewKeyEvent true
                                            val target = activeRowIndex + step
                                            // At either end of the shown slice the event is not
                                            // consumed and continues to other handlers.
                                            if (target !in visibleCategories.indices) return@onPreviewKeyEvent false
                                            lastKeyEventTime = now
                                            activeRowIndex = target
                                            lastActiveIndex = target
                                            // Same slice growth as the effect above, applied at
                                            // once on the key press.
                                            if (target >= displayedRowCount - rowLoadMoreThreshold) {
                                                displayedRowCount = (displayedRowCount + rowLoadMoreCount).coerceAtMost(categories.size)
                                            }
                                            // Same page request as the effect above, made directly
                                            // from the key press.
                                            if (!isLoadingMore && !noMoreData && target >= categories.lastIndex - rowLoadMoreThreshold) {
                                                showsViewModel.loadMoreShowsCategories()
                                            }
                                            // Scroll then focus, because the target row may not be
                                            // laid out until the list has scrolled to it.
                                            coroutineScope.launch {
                                                listState.animateScrollToItem(target)
                                                focusRequesters.getOrNull(target)?.requestFocus()
                                            }
                                            // Consumes the press so the default focus traversal
                                            // does not also move focus.
                                            true
                                        },
                                    state = listState,
                                    contentPadding = contentPadding
                                ) {
                                    // Indexes into focusRequesters match because visibleCategories
                                    // is a prefix of categories.
                                    itemsIndexed(visibleCategories) { index, category ->
                                        CategoryRow(
                                            category = category,
                                            rowIndex = index,
                                            focusRequester = focusRequesters[index],
                                            isActiveRow = index == activeRowIndex,
                                            listState = listState,
                                            categories = categories,
                                            cinePlusViewModel = cinePlusViewModel,
                                            homeViewModel = homeViewModel,
                                            detailScreenViewModel = detailScreenViewModel,
                                            handler = handler,
                                            pendingRunnable = pendingFocusRunnable,
                                            onPendingRunnableChange = { pendingFocusRunnable = it },
                                            onItemClick = onItemClicked,
                                            onViewMoreCategory = onViewMoreCategory
                                        )
                                    }
                                    // Keyed footer item shown while the next page is loading.
                                    if (isLoadingMore) {
                                        item(key = "shows_pagination_loader") {
                                            CircularLoadingIndicator()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Placeholder list while the first load is in progress.
                LazyListLoading()
            }
        }

        // --- Error Screen Handling ---
        if (isShowsError) {
            // The error message is forced non-null; the screen assumes one is present whenever the
            // error flag is set.
            ApiErrorScreen(
                apiError!!,
                {
                    // Retry callback: sets the error and loading flags, refetches the shows data
                    // with true, and hands focus to the navigation drawer.
                    showsViewModel.setLoadError(true)
                    showsViewModel.setLoading(true)
                    showsViewModel.fetchShowsData(true)
                    homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
                },
                {
                    // Second callback sets the error flag and sends focus back to the drawer
                    // without refetching.
                    showsViewModel.setLoadError(true)
                    cinePlusViewModel.requestFocus()
                    homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
                },
                isLoading,
                false,
                focusRequest != FocusableItem.NAVIGATION_DRAWER
            )

            // Overlays a spinner on the error screen while a refresh is running.
            if (isRefreshing) {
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
