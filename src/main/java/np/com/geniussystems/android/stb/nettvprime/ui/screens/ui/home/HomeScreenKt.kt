/*
 * Builds a TV home screen from two view models: a featured header on top and a vertically paged
 * list of category rows below, moved through with D-pad Up and Down. CinePlusViewModel supplies
 * the data as state flows: categories, loading and end-of-data flags, the featured item and the
 * continue watching position. HomeViewModel keeps the focused row index and which area should own
 * focus. The list keeps its own active and last active row indexes, and it asks for the next page
 * when the active row gets near the end. ObserveCategoriesSizeChange runs alongside and shifts the
 * stored focused index when the continue watching row is added or removed, so that restored focus
 * lands on the same category.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import domain.Category
import np.com.geniussystems.android.stb.nettvprime.ui.components.PositionFocusedItemInLazyLayout
import np.com.geniussystems.android.stb.nettvprime.ui.components.SeparatedRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedBannerButtons
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeatureContentDescription
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentGenre
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentRated
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentLogo
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedReviewRatingBoard
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main.FeaturedImageWithVideo
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
/**
 * The banner click passes the fixed string "Banner" to onItemClick, and CategoryRow gets the same
 * callback. onViewMoreCategory is only passed on to each CategoryRow.
 */
@Composable
fun HomeScreen(
    onItemClick: (String) -> Unit,
    onViewMoreCategory: (categoryNameId: Int, categoryId: String) -> Unit,
    cinePlusViewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    homeViewModel: HomeViewModel
) {
    val categories by cinePlusViewModel.categories.collectAsState()
    val isLoadingMoreCategories by cinePlusViewModel.isLoadingMoreCategories.collectAsState()
    val noMoreCinePlusData by cinePlusViewModel.noMoreCinePlusData.collectAsState()
    val continueWatchingPosition by cinePlusViewModel.continueWatchingPosition.collectAsState()
    // Read straight through .value and nullable, so every use below goes through safe calls with
    // fallbacks.
    val featuredItem = cinePlusViewModel.featuredItem.collectAsState().value
    val focusRequest by homeViewModel.getFocusedItemFlow().collectAsState()
    // A negative value means no drawer menu item is focused; it chooses the header branch and
    // drives the scale animation.
    val drawerMenuIndex = homeViewModel.getFocusedIndexState().asIntState()

    val screenWidth = LocalConfiguration.current.screenWidthDp

    // Animates between the two header layouts: 0.55 when no drawer item is focused and 0.5
    // otherwise. The result is the height fraction of the empty box that pushes the category list
    // down the screen.
    val drawerTransition = updateTransition(drawerMenuIndex.intValue < 0, label = "DrawerMenuItem")
    val scale by drawerTransition.animateFloat(label = "scale") { noDrawerItem ->
        if (noDrawerItem) 0.55f else 0.5f
    }

    // Remembered so every recomposition and every CategoryRow posts to the same main-thread
    // handler, which lets the dispose step below remove a callback that is still waiting.
    val handler = remember { Handler(Looper.getMainLooper()) }
    val showLoader by cinePlusViewModel.showLoader.collectAsState()

    // Holds at most one scheduled runnable; rows replace it through onPendingRunnableChange, and
    // the reference is what onDispose uses to cancel it.
    var pendingRunnable by remember { mutableStateOf<Runnable?>(null) }

    // Keyed on Unit, so the page view is logged once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        cinePlusViewModel.logEvent("page_view", mapOf("page_name" to "CinePlus"))
    }

    // Drops a still-scheduled runnable when the screen leaves composition
    DisposableEffect(Unit) {
        onDispose {
            pendingRunnable?.let { handler.removeCallbacks(it) }
            pendingRunnable = null
        }
    }

    // Runs on every composition of HomeScreen, but its effect fires only when the category count
    // or the presence of the continue watching row changes.
    ObserveCategoriesSizeChange(cinePlusViewModel, categories, homeViewModel)

    if (drawerMenuIndex.intValue < 0) {
        FeatureBanner(cinePlusViewModel)
        // The first callback reports a banner click; the second asks the view model to request
        // focus.
        FeaturedBannerButtons(
            cinePlusViewModel,
            detailScreenViewModel,
            homeViewModel,
            { onItemClick("Banner") },
            { cinePlusViewModel.requestFocus() }
        )
    } else {
        // topLoading is passed as the trailer playing flag, so the featured image switches
        // whenever that flow changes.
        FeaturedImageWithVideo(cinePlusViewModel, isTrailerPlaying = cinePlusViewModel.topLoading.collectAsState().value)
        Column(
            modifier = Modifier
                .padding(top = shs(40))
                .fillMaxHeight()
                .width(sws(360))
                .padding(PaddingValues(start = sws(20)))
        ) {
            FeaturedReviewRatingBoard()
            FeaturedContentLogo(featuredItem?.name)
            Spacer(Modifier.height(shs(4)))
            SeparatedRow(
                items = listOf<@Composable () -> Unit>(
                    {
                        // The rating label is left out when the item or its rating name is null;
                        // the genre text falls back to "N/A".
                        val ratingName = featuredItem?.rated?.name
                        if (ratingName != null) {
                            FeaturedContentRated(ratingName)
                        }
                        if (featuredItem?.rated != null) {
                            Spacer(Modifier.width(sws(6)))
                        }
                        FeaturedContentGenre(cinePlusViewModel.formatGenres(featuredItem?.genres, "N/A"))
                    }
                ),
                separatorItem = { Spacer(Modifier.width(sws(6))) }
            )
            Spacer(Modifier.height(shs(20)))
            // A missing description becomes an empty string rather than hiding the component.
            FeatureContentDescription(true, featuredItem?.description ?: "")
            Box(Modifier.height(shs(20)))
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column {
            Box {
                // An empty spacer whose height is the animated fraction, so the list below starts
                // lower when no drawer item is focused.
                Box(Modifier.fillMaxHeight(scale))
            }
            // Copied into a local val so the null check smart-casts; the delegated state property
            // cannot be smart-cast.
            val loadedCategories = categories
            if (loadedCategories != null) {
                // Re-runs whenever the row count or the continue watching position changes, so the
                // per-row selection state grows or shrinks with the list.
                LaunchedEffect(loadedCategories.size, continueWatchingPosition) {
                    homeViewModel.resizeSelectedIndices(loadedCategories.size, continueWatchingPosition)
                }
                val listState = rememberLazyListState()
                val coroutineScope = rememberCoroutineScope()
                // Remembers the row to go back to after focus leaves the list, while
                // activeRowIndex drops to -1 whenever the list has no focus.
                var lastActiveIndex by remember { mutableIntStateOf(homeViewModel.getFocusedIndex()) }
                // One requester per row, rebuilt only when the row count changes, so indexes into
                // it match the categories.
                val focusRequesters = remember(loadedCategories.size) {
                    List(loadedCategories.size) { FocusRequester() }
                }
                var activeRowIndex by remember { mutableIntStateOf(homeViewModel.getFocusedIndex()) }
                // Starts at 0, so the first key press is never throttled.
                var lastScrollTime by remember { mutableStateOf(0L) }
                // With 10 rows the last index is 9, so reaching row 7 or below it triggers the
                // next page.
                val rowLoadMoreThreshold = 2
                val keyScrollThrottleMs = 500L

                // Keeps the row indexes inside the list when it shrinks
                LaunchedEffect(loadedCategories.size) {
                    // -1 marks that no row is active; the load-more effect and the focus handler
                    // both check for it.
                    if (loadedCategories.isEmpty()) {
                        activeRowIndex = -1
                        lastActiveIndex = -1
                    } else {
                        // Example: the list drops from 10 to 6 rows while row 8 is active, so both
                        // indexes are clamped to 5.
                        if (activeRowIndex >= loadedCategories.size) {
                            activeRowIndex = loadedCategories.lastIndex
                        }
                        if (lastActiveIndex >= loadedCategories.size) {
                            lastActiveIndex = loadedCategories.lastIndex
                        }
                    }
                }

                // Requests the next page once the active row nears the end of the list
                LaunchedEffect(activeRowIndex, loadedCategories.size, isLoadingMoreCategories, noMoreCinePlusData) {
                    // The flags stop repeat requests while a page is loading; when
                    // isLoadingMoreCategories turns false the effect runs again and loads another
                    // page if the active row is still near the end.
                    if (activeRowIndex >= 0 && loadedCategories.isNotEmpty() && !noMoreCinePlusData &&
                        !isLoadingMoreCategories &&
                        activeRowIndex >= loadedCategories.lastIndex - rowLoadMoreThreshold
                    ) {
                        cinePlusViewModel.loadMoreCategories()
                    }
                }

                // Restores focus to the last focused row when the category list gets focus back
                LaunchedEffect(focusRequest, loadedCategories.size) {
                    // Any change to focusRequest or the row count cancels this wait and starts it
                    // over, so only a request that holds for 600 ms moves focus.
                    delay(600)
                    if (focusRequest == FocusableItem.CATEGORY_LIST && loadedCategories.isNotEmpty() &&
                        homeViewModel.getFocusedIndex() >= 0
                    ) {
                        // The stored index may be larger than the current list; for example, 12
                        // with 10 rows is clamped to 9.
                        activeRowIndex = homeViewModel.getFocusedIndex().coerceIn(0, loadedCategories.size - 1)
                        lastActiveIndex = activeRowIndex
                        focusRequesters.getOrNull(activeRowIndex)?.requestFocus()
                        // Jumps without animation, unlike key moves, which animate.
                        listState.scrollToItem(activeRowIndex)
                    }
                }

                PositionFocusedItemInLazyLayout(0.15f, 0f, 50) {
                    Box {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .onFocusChanged {
                                    // hasFocus is also true when a child row holds focus. On
                                    // gaining focus it picks up the last active row, or row 0 if
                                    // none, clamped to the list. On losing focus it becomes -1,
                                    // which makes no row active and pauses the load-more effect.
                                    activeRowIndex = if (it.hasFocus && loadedCategories.isNotEmpty()) {
                                        (if (lastActiveIndex == -1) 0 else lastActiveIndex)
                                            .coerceIn(0, loadedCategories.lastIndex)
                                    } else {
                                        -1
                                    }
                                }
                                .onKeyEvent { event ->
                                    if (event.type != KeyEventType.KeyDown || loadedCategories.isEmpty()) {
                                        // Key-up events and an empty list are passed on unhandled.
                                        return@onKeyEvent false
                                    }
                                    // Only vertical keys are handled here; any other key returns
                                    // false so rows can handle it.
                                    val direction = when (event.key) {
                                        Key.DirectionDown -> 1
                                        Key.DirectionUp -> -1
                                        else -> return@onKeyEvent false
                                    }
                                    val now = System.currentTimeMillis()
                                    if (now - lastScrollTime < keyScrollThrottleMs) {
                                        // Presses less than 500 ms after the last move are
                                        // consumed, so the focus system does not move focus by
                                        // itself in the meantime.
                                        return@onKeyEvent true
                                    }
                                    val nextIndex = activeRowIndex + direction
                                    if (nextIndex !in loadedCategories.indices) {
                                        // A move past either end is not consumed; Up from row 0,
                                        // or Up while no row is active (-1 - 1 = -2), is left to
                                        // other handlers.
                                        return@onKeyEvent false
                                    }
                                    // Updated only after a valid move, so refused presses at
                                    // either end never start the throttle window.
                                    lastScrollTime = now
                                    activeRowIndex = nextIndex
                                    lastActiveIndex = nextIndex
                                    focusRequesters.getOrNull(nextIndex)?.requestFocus()
                                    // Focus moves at once, while the scroll animates in the
                                    // composition-scoped coroutine.
                                    coroutineScope.launch { listState.animateScrollToItem(nextIndex) }
                                    // Same rule as the load-more effect, applied right away on the
                                    // key press instead of waiting for recomposition.
                                    if (!noMoreCinePlusData && !isLoadingMoreCategories &&
                                        nextIndex >= loadedCategories.lastIndex - rowLoadMoreThreshold
                                    ) {
                                        cinePlusViewModel.loadMoreCategories()
                                    }
                                    true
                                },
                            state = listState,
                            contentPadding = PaddingValues(bottom = shs(200))
                        ) {
                            // isActiveRow is true for at most one row, and for none while
                            // activeRowIndex is -1.
                            itemsIndexed(loadedCategories) { index, category ->
                                CategoryRow(
                                    category = category,
                                    rowIndex = index,
                                    categories = loadedCategories,
                                    listState = listState,
                                    focusRequester = focusRequesters[index],
                                    isActiveRow = activeRowIndex == index,
                                    cinePlusViewModel = cinePlusViewModel,
                                    homeViewModel = homeViewModel,
                                    detailScreenViewModel = detailScreenViewModel,
                                    handler = handler,
                                    pendingRunnable = pendingRunnable,
                                    onPendingRunnableChange = { pendingRunnable = it },
                                    onItemClick = onItemClick,
                                    onViewMoreCategory = onViewMoreCategory
                                )
                            }
                            if (isLoadingMoreCategories) {
                                // The fixed key keeps this loading item apart from the category
                                // items while a page loads.
                                item(key = "cine_plus_pagination_skeleton") {
                                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                        CircularProgressIndicator()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Keeps HomeViewModel's focused index on the same category when the continue watching row is added
 * to or removed from the list. previousCategorySize lives in the view model, while
 * hadContinueWatching is local and starts false each time this composable enters composition.
 */
@Composable
private fun ObserveCategoriesSizeChange(
    cinePlusViewModel: CinePlusViewModel,
    categories: List<Category>?,
    homeViewModel: HomeViewModel
) {
    val previousCategorySize by cinePlusViewModel.previousCategorySize.collectAsState()
    val continueWatchingPosition by cinePlusViewModel.continueWatchingPosition.collectAsState()
    var hadContinueWatching by remember { mutableStateOf(false) }

    // Shifts the remembered row index when the continue watching row appears or disappears
    LaunchedEffect(categories?.size, categories?.any { it.id == "1000" }) {
        val size = categories?.size ?: 0
        val hasContinueWatching = categories?.any { it.id == "1000" && it.name == "Continue Watching" } ?: false
        // Only a change from the size stored in the view model is handled, and
        // previousCategorySize > 0 below skips the first load.
        if (size != previousCategorySize) {
            // Insertion: with continueWatchingPosition 2, a focused index of 4 becomes 5, while
            // index 1 keeps its value.
            if (previousCategorySize > 0 && hasContinueWatching && !hadContinueWatching &&
                homeViewModel.getFocusedIndex() != -1
            ) {
                if (homeViewModel.getFocusedIndex() < continueWatchingPosition) {
                    homeViewModel.setFocusedIndex(homeViewModel.getFocusedIndex())
                } else {
                    homeViewModel.setFocusedIndex(homeViewModel.getFocusedIndex() + 1)
                }
            }
            // Removal: with continueWatchingPosition 2, a focused index of 5 becomes 4, while an
            // index of 2 or less is kept.
            if (previousCategorySize > 0 && !hasContinueWatching && hadContinueWatching &&
                homeViewModel.getFocusedIndex() != -1
            ) {
                if (homeViewModel.getFocusedIndex() <= continueWatchingPosition) {
                    homeViewModel.setFocusedIndex(homeViewModel.getFocusedIndex())
                } else {
                    homeViewModel.setFocusedIndex(homeViewModel.getFocusedIndex() - 1)
                }
            }
            // Stored only when the size changed, so the next run compares against this count.
            cinePlusViewModel.setPreviousCategorySize(size)
        }
        // Updated on every run, even when the size did not change, so the next insertion or
        // removal is measured against the latest state.
        hadContinueWatching = hasContinueWatching
    }
}
