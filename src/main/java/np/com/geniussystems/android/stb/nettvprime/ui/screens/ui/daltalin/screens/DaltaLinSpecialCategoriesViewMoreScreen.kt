/*
 * Shows a D-pad driven grid of paged items and returns focus to the last chosen card when the
 * screen resumes. The screen composable collects the view model's item, loading, refreshing, end
 * and error flows and hands them to populateGrid, which lays out one card per item plus a skeleton
 * row while more is loading. Arrow presses on a card go through requestGridFocus, which scrolls
 * the target row into place, records the index with setRequestedPage and moves focus a frame
 * later. A click goes through handleItemClick, which picks a navigation callback by item type and,
 * through selectItem, calls requestRetry; on ON_RESUME the screen consumes that request, bumps
 * returnFocusToken and refocuses the stored index. The shared state (focusedIndex,
 * pendingFocusIndex, focusJob and selectorHighlighted) is remembered per session key and genre, so
 * changing either starts fresh.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.tv.material3.Text
import domain.ItemDomain
import kotlinx.coroutines.android.awaitFrame as awaitNextFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.navigation.argsFromContentDetails
import np.com.geniussystems.android.stb.nettvprime.ui.components.ApiErrorScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleGroupMatcher
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinCardShape
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinGridSelectorOverlay
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinImageHolder
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.rememberDaltaLinGridSelectorState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.daltaLinCardShapeFor
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.trackLayoutCoordinates
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinSpecialCategoriesViewMoreViewModel
import theme.AppColors
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * Adds the cards to the given LazyGridScope; it must run inside the grid's content lambda, and
 * focusRequesters must hold at least one entry per item, because each card indexes it directly.
 */
internal fun populateGrid(
    columnCount: Int,
    itemsState: State<List<ItemDomain>>,
    selectorHighlighted: MutableState<Boolean>,
    focusedIndex: MutableIntState,
    selectorState: DaltaLinImageHolder,
    selectorShape: Shape,
    cardWidth: Float,
    cardShape: DaltaLinCardShape,
    cardHeight: Float,
    focusRequesters: List<FocusRequester>,
    pendingFocusIndex: MutableState<Int?>,
    focusJob: MutableState<Job?>,
    coroutineScope: CoroutineScope,
    gridState: LazyGridState,
    viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
    endReachedState: State<Boolean>,
    loadingMoreState: State<Boolean>,
    tournamentGenre: String,
    onVideoSelected: (ItemDomain) -> Unit,
    mastheadLogo: String,
    onBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onGroupBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onBrowseByGenreSelected: (String, String) -> Unit,
    focusRequester: FocusRequester,
    gridScope: LazyGridScope,
) {
    // The list is read once, so the arrow-key bounds check below uses the list as it was when the
    // grid content last ran.
    val list1 = itemsState.value
    // Keys pair the position with the ids, so the same item appearing twice in the paged list
    // still gets distinct keys.
    gridScope.itemsIndexed(
        items = list1,
        key = { index, item -> itemKey(index, item) },
    ) { index, item ->
        DaltaLinViewMoreCard(
            item,
            cardShape,
            cardWidth.dp,
            cardHeight.dp,
            Modifier
                .focusRequester(focusRequesters[index])
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        focusedIndex.intValue = index
                        // Every focus change is also written to the view model, which is where the
                        // screen later reads the index to restore after returning.
                        viewModel.setRequestedPage(index)
                    }
                }
                .onPreviewKeyEvent { keyEvent ->
                    if (keyEvent.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // Arrow keys map to neighbour indices in the row-major grid; with 4 columns
                    // and index 5, Right gives 6, Left 4, Down 9 and Up 1.
                    val target = when (keyEvent.key) {
                        Key.DirectionRight -> index + 1
                        Key.DirectionLeft -> index - 1
                        Key.DirectionDown -> index + columnCount
                        Key.DirectionUp -> index - columnCount
                        else -> return@onPreviewKeyEvent false
                    }
                    // Out-of-range targets are not consumed, so default focus handling still gets
                    // the key; with 8 items and 4 columns, Down from index 5 gives 9, which is
                    // outside 0..7, so the press falls through.
                    if (target !in list1.indices) return@onPreviewKeyEvent false
                    // Non-forced, so the move scrolls first and focuses a frame later instead of
                    // focusing a card that may not be composed yet.
                    requestGridFocus(
                        coroutineScope,
                        itemsState,
                        selectorHighlighted,
                        pendingFocusIndex,
                        focusJob,
                        focusedIndex,
                        focusRequesters,
                        gridState,
                        columnCount,
                        viewModel,
                        target,
                        false,
                    )
                    // Returning true consumes the key, so the built-in focus search does not also
                    // move focus.
                    true
                },
            onClick = {
                handleItemClick(
                    onVideoSelected,
                    mastheadLogo,
                    onBundleSelected,
                    onGroupBundleSelected,
                    onBrowseByGenreSelected,
                    tournamentGenre,
                    viewModel,
                    focusedIndex,
                    index,
                    item,
                )
            },
        )
    }
    // Placeholder row while the next page is loading.
    if (loadingMoreState.value) {
        // The placeholder row has exactly columnCount cells, filling one full row under the last
        // items.
        gridScope.items(count = columnCount, key = { loadingItemKey(it) }) {
            DaltaLinViewMoreSkeletonCard(cardWidth.dp, cardHeight.dp)
        }
    }
}

/**
 * For an item at index 3 with id 42 and no contentId, the key is "3-42-".
 */
private fun itemKey(index: Int, item: ItemDomain): Any =
    "$index-${item.id}-${item.contentId.orEmpty()}"

/**
 * Placeholder keys use their own prefix, so they never collide with item keys, which start with a
 * number.
 */
private fun loadingItemKey(index: Int): Any = "sony_liv_special_view_more_loading_$index"

/**
 * Used as the retry action of the error overlay.
 */
private fun retryLoad(viewModel: DaltaLinSpecialCategoriesViewMoreViewModel) = viewModel.loadMore()

/**
 * Only the first matching branch runs, and an item whose type matches no branch is ignored,
 * leaving focus and view-model state untouched.
 */
internal fun handleItemClick(
    onVideoSelected: (ItemDomain) -> Unit,
    mastheadLogo: String,
    onBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onGroupBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onBrowseByGenreSelected: (String, String) -> Unit,
    tournamentGenre: String,
    viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
    focusedIndex: MutableIntState,
    index: Int,
    item: ItemDomain,
) {
    when {
        // Type checks ignore case, so "video" and "Video" both open the player.
        item.type.equals("VIDEO", ignoreCase = true) -> {
            selectItem(viewModel, focusedIndex, index)
            onVideoSelected(item)
        }

        // BUNDLE is checked before the group matcher, so a type accepted by both goes to
        // onBundleSelected.
        item.type.equals("BUNDLE", ignoreCase = true) -> {
            // A missing or blank contentId ends the click before selectItem, so nothing is
            // recorded and no navigation happens.
            val bundleId = item.contentId?.takeIf { it.isNotBlank() } ?: return
            // The item's own masthead logo is preferred; a null or blank one falls back to the
            // screen's logo.
            val logo = item.images?.mastheadLogo?.takeIf { it.isNotBlank() } ?: mastheadLogo
            selectItem(viewModel, focusedIndex, index)
            onBundleSelected(item.argsFromContentDetails(bundleId, logo))
        }

        BundleGroupMatcher.isGroupBundle(item.type) -> {
            val bundleId = item.contentId?.takeIf { it.isNotBlank() } ?: return
            val logo = item.images?.mastheadLogo?.takeIf { it.isNotBlank() } ?: mastheadLogo
            selectItem(viewModel, focusedIndex, index)
            onGroupBundleSelected(item.argsFromContentDetails(bundleId, logo))
        }

        item.type.equals("BROWSE_BY_GENRE", ignoreCase = true) -> {
            // Genre navigation needs a non-blank slug as its id; without one the click does
            // nothing.
            val genreId = item.slug?.takeIf { it.isNotBlank() } ?: return
            selectItem(viewModel, focusedIndex, index)
            val genreName = item.name.orEmpty()
            // A blank or missing name is passed on as "Genre".
            onBrowseByGenreSelected(genreId, genreName.ifBlank { "Genre" })
        }
    }
}

// Remembers the chosen item so focus can return to it after navigating back.
private fun selectItem(
    viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
    focusedIndex: MutableIntState,
    index: Int,
) {
    focusedIndex.intValue = index
    viewModel.setRequestedPage(index)
    // This flags the view model so the ON_RESUME observer in the screen bumps returnFocusToken
    // after the next screen closes.
    viewModel.requestRetry()
}

/**
 * Moves focus to index, clamped to the list. With force true it focuses at once; otherwise it
 * cancels any earlier move, then scrolls, records and focuses inside a new coroutine held in
 * focusJob.
 */
internal fun requestGridFocus(
    scope: CoroutineScope,
    items: State<List<ItemDomain>>,
    selectorHighlighted: MutableState<Boolean>,
    pendingFocusIndex: MutableState<Int?>,
    focusJob: MutableState<Job?>,
    focusedIndex: MutableIntState,
    focusRequesters: List<FocusRequester>,
    gridState: LazyGridState,
    gridColumns: Int,
    viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
    index: Int,
    force: Boolean,
) {
    if (items.value.isEmpty()) return
    // Clamping means index -3 becomes 0 and index 50 in a 20-item list becomes 19.
    val target = index.coerceIn(0, items.value.lastIndex)
    // The selector outline is only coloured for forced moves; each arrow-key move turns it off.
    selectorHighlighted.value = force
    // A repeated non-forced request for a target that is still pending is dropped, so holding an
    // arrow key does not restart the same scroll.
    if (!force && pendingFocusIndex.value == target) return
    // Cancelling first keeps an older scroll from finishing later and pulling focus back to a
    // stale index.
    focusJob.value?.cancel()
    if (force) {
        pendingFocusIndex.value = null
        focusedIndex.intValue = target
        // FocusRequester.requestFocus throws when its node is not composed, so the failure is
        // swallowed and focus stays where it was.
        runCatching { focusRequesters.getOrNull(target)?.requestFocus() }
    } else {
        // Marking the target before launching lets the duplicate check above see it while the
        // scroll runs.
        pendingFocusIndex.value = target
        focusJob.value = scope.launch {
            try {
                scrollDaltaLinViewMoreRowToAnchor(gridState, target, gridColumns)
                // The index and page are only recorded after the scroll completes, so a cancelled
                // move records nothing.
                focusedIndex.intValue = target
                viewModel.setRequestedPage(target)
                // Waiting one frame lets the grid compose the scrolled-in card before its
                // requester is used.
                awaitNextFrame()
                runCatching { focusRequesters.getOrNull(target)?.requestFocus() }
            } finally {
                // Cleared even when the job is cancelled, so a later request for the same index is
                // not blocked by the check above; a job replaced by a newer one leaves its mark.
                if (focusJob.value === coroutineContext[Job]) pendingFocusIndex.value = null
            }
        }
    }
}

/**
 * Entry composable for the screen. The view model owns the paging and error state; this function
 * only reads its flows and reports focus and clicks back to it.
 */
@Composable
fun DaltaLinSpecialCategoriesViewMoreScreen(
    categorySessionKey: String,
    title: String,
    mastheadLogo: String,
    tournamentGenre: String,
    contentType: String?,
    viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
    onBack: () -> Unit,
    onVideoSelected: (ItemDomain) -> Unit,
    onBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onGroupBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onBrowseByGenreSelected: (String, String) -> Unit,
) {
    val items = viewModel.pagesFlow.collectAsState()
    val isLoadingState = viewModel.loadingFlow.collectAsState()
    val loadingMoreState = viewModel.loadingMoreFlow.collectAsState()
    val refreshingState = viewModel.refreshingFlow.collectAsState()
    val endReachedState = viewModel.endReachedFlow.collectAsState()
    val errorState = viewModel.errorFlow.collectAsState()
    // This is seeded from requestedPageFlow and reset whenever the session key or genre
    // changes.
    val focusedIndex = remember(tournamentGenre, categorySessionKey) {
        // Seeding from requestedPageFlow lets focus resume at the previously requested position
        // when the screen is recreated.
        mutableIntStateOf(viewModel.requestedPageFlow.value)
    }
    // Starts at 0, which the return-focus effect treats as no return yet; each ON_RESUME that
    // consumes a retry request adds one.
    val returnFocusToken = remember(categorySessionKey, tournamentGenre) { mutableIntStateOf(0) }
    // Starts true so the selector is visible on entry, until the first arrow-key move.
    val selectorHighlighted = remember(categorySessionKey, tournamentGenre) { mutableStateOf(true) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val selectorState = rememberDaltaLinGridSelectorState()
    val shape = remember(contentType) { daltaLinCardShapeFor(contentType) }
    // Column count, selector shape and card size all follow the card shape chosen from
    // contentType.
    val gridColumns = getGridColumns(shape)
    val selectorShape = daltaLinViewMoreSelectorShape(shape)
    val pair = daltaLinViewMoreCardSizeForShape(shape)
    val cardWidth = pair.first.value
    val cardHeight = pair.second.value
    val gridState = rememberLazyGridState()
    val coroutineScope = rememberCoroutineScope()
    val pendingFocusIndex = remember(categorySessionKey, tournamentGenre) { mutableStateOf<Int?>(null) }
    val focusJob = remember(categorySessionKey, tournamentGenre) { mutableStateOf<Job?>(null) }

    // System back always leaves the screen through onBack.
    BackHandler { onBack() }

    LaunchedEffect(categorySessionKey, tournamentGenre) {
        // Reloads content whenever the session key or genre changes.
        viewModel.selectGenre(categorySessionKey, tournamentGenre)
    }

    // Recreated whenever the list instance changes, so there is one requester per current item and
    // positions line up with grid indices.
    val focusRequesters =
        remember(items.value) { List(items.value.size) { FocusRequester() } }
    val requester = remember { FocusRequester() }

    // Restores focus once loading finishes or the item count changes; while loading or with no
    // items nothing happens.
    LaunchedEffect(items.value.size, isLoadingState.value) {
        if (isLoadingState.value || items.value.isEmpty()) {
            return@LaunchedEffect
        }
        // The stored index is clamped, so an index of 30 with 20 items focuses item 19.
        val index = focusedIndex.intValue.coerceIn(0, items.value.lastIndex)
        scrollDaltaLinViewMoreRowToAnchor(gridState, index, gridColumns)
        // Waits a frame after scrolling so the target card exists before requestFocus is called.
        awaitNextFrame()
        runCatching { focusRequesters.getOrNull(index)?.requestFocus() }
    }

    // Keyed on the token, so each increment removes and re-adds the observer; a newly added
    // observer is brought up to the lifecycle's current state, and consumeRetryRequested decides
    // whether the token moves again.
    DisposableEffect(lifecycleOwner, returnFocusToken) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && viewModel.consumeRetryRequested()) {
                // Only a resume that finds a pending retry request changes the token, which is
                // what starts the return-focus effect below.
                returnFocusToken.intValue += 1
            }
        }
        // The observer is removed in onDispose, so it does not outlive the composition or pile up
        // across token changes.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // After returning to this screen, move focus back to the item that was opened.
    LaunchedEffect(returnFocusToken.intValue, items.value.size, isLoadingState.value) {
        // Token 0 means no return has happened yet, and the list must be loaded and non-empty
        // before focus can move.
        if (returnFocusToken.intValue == 0 || isLoadingState.value || items.value.isEmpty()) {
            return@LaunchedEffect
        }
        // The return index also comes from requestedPageFlow, clamped to the current list.
        val index = viewModel.requestedPageFlow.value.coerceIn(0, items.value.lastIndex)
        // Overwriting focusedIndex keeps the selector overlay and later restores on the same card
        // as the refocus.
        focusedIndex.intValue = index
        scrollDaltaLinViewMoreRowToAnchor(gridState, index, gridColumns)
        awaitNextFrame()
        runCatching { focusRequesters.getOrNull(index)?.requestFocus() }
    }

    // The black root box also catches a Back key release that no child consumed.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onKeyEvent { keyEvent ->
                if (keyEvent.type == KeyEventType.KeyUp && keyEvent.key == Key.Back) {
                    onBack()
                    true
                } else {
                    false
                }
            }
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Text(
                text = title.ifBlank { "View More" },
                modifier = Modifier.padding(
                    horizontal = sws(76),
                    vertical = 20.dp,
                ),
                color = Color.White,
                fontSize = sfs(20f),
                fontWeight = FontWeight.Bold,
            )

            // Branch order matters: an initial load with no items shows 12 skeleton cards, a
            // refresh with no items draws nothing here, an empty idle list shows a message, and
            // only a non-empty list shows the grid.
            when {
                isLoadingState.value && items.value.isEmpty() -> {
                    DaltaLinViewMoreGridSkeleton(Modifier.fillMaxSize(), 12, shape)
                }

                refreshingState.value && items.value.isEmpty() -> {
                }

                items.value.isEmpty() -> {
                    Text(
                        text = "No items available",
                        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                        color = Color.White,
                    )
                }

                else -> {
                    // The box reports its layout coordinates to selectorState, which the overlay
                    // drawn after the grid uses.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .trackLayoutCoordinates(selectorState)
                    ) {
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(gridColumns),
                            modifier = Modifier.fillMaxSize(),
                            state = gridState,
                            contentPadding = PaddingValues(
                                horizontal = sws(76),
                                vertical = shs(8),
                            ),
                            verticalArrangement = Arrangement.spacedBy(shs(24)),
                            horizontalArrangement = Arrangement.spacedBy(sws(2)),
                        ) {
                            // Passing this as gridScope makes populateGrid add its items to this
                            // grid.
                            populateGrid(
                                columnCount = gridColumns,
                                itemsState = items,
                                selectorHighlighted = selectorHighlighted,
                                focusedIndex = focusedIndex,
                                selectorState = selectorState,
                                selectorShape = selectorShape,
                                cardWidth = cardWidth,
                                cardShape = shape,
                                cardHeight = cardHeight,
                                focusRequesters = focusRequesters,
                                pendingFocusIndex = pendingFocusIndex,
                                focusJob = focusJob,
                                coroutineScope = coroutineScope,
                                gridState = gridState,
                                viewModel = viewModel,
                                endReachedState = endReachedState,
                                loadingMoreState = loadingMoreState,
                                tournamentGenre = tournamentGenre,
                                onVideoSelected = onVideoSelected,
                                mastheadLogo = mastheadLogo,
                                onBundleSelected = onBundleSelected,
                                onGroupBundleSelected = onGroupBundleSelected,
                                onBrowseByGenreSelected = onBrowseByGenreSelected,
                                focusRequester = requester,
                                gridScope = this,
                            )
                        }
                        // Drawn after the grid so it sits on top, following focusedIndex; it is
                        // transparent whenever selectorHighlighted is false.
                        DaltaLinGridSelectorOverlay(
                            selectorState,
                            focusedIndex.intValue,
                            selectorShape,
                            if (selectorHighlighted.value) AppColors.Accent else Color.Transparent,
                            sws(2),
                            cols = gridColumns,
                        )
                    }
                }
            }
        }

        // The error overlay is only shown while refreshing with a non-null error, and it is drawn
        // last in the box so it covers the grid.
        if (refreshingState.value && errorState.value != null) {
            val message = errorState.value!!
            ApiErrorScreen(
                message,
                { retryLoad(viewModel) },
                { onBack() },
                isLoadingState.value,
                true,
                true,
            )
        }
    }
}
