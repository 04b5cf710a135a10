/*
 * Shows a paged, D-pad driven grid of content items under a title, with skeleton placeholders
 * while loading, an error screen drawn over it on failure, and a selector overlay that follows the
 * focused card. DaltaLinViewMoreScreen collects the view model's flows and works out columns, card
 * size and selector corners from the layout's card shape. It then renders each cell through
 * DaltaLinViewMoreCard with move callbacks. Every D-pad move goes through requestGridFocus, which
 * first scrolls the target row to a fixed anchor with scrollDaltaLinViewMoreRowToAnchor and then
 * moves focus; the newest move cancels the older one. Focusing a card near the end asks for the
 * next page, and clicking a card saves its index through handleContentClickWithDefaults so focus
 * can be restored when the screen resumes.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.tv.material3.Text
import domain.ItemDomain
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.navigation.argsFromContentDetails
import np.com.geniussystems.android.stb.nettvprime.ui.components.ApiErrorScreen
import np.com.geniussystems.android.stb.nettvprime.ui.components.SkeletonBlock as SkeletonBox
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleGroupMatcher
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.PortraitCard
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinCardShape
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinGridSelectorOverlay
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinImageHolder
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinLandscapeCard
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinSquareCard
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinFocusableCard
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.cardImageOf
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.cardPresetOf
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.rememberDaltaLinGridSelectorState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.daltaLinCardShapeFor
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.daltaLinCardSizeForShape
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.trackLayoutCoordinates
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinViewMoreViewModel
import theme.AccentColor
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * A standard ease-out curve: it starts fast and settles slowly at the end. The anchored row scroll
 * runs on it for 220 ms.
 */
private val EaseOutCurve = CubicBezierEasing(0f, 0f, 0.2f, 1f)

/**
 * Returns the same width and height pair that daltaLinCardSizeForShape gives for the shape. The
 * live grid, the loading row and the skeleton grid all size their cards through it.
 */
@Composable
fun daltaLinViewMoreCardSizeForShape(shape: DaltaLinCardShape): Pair<Dp, Dp> =
    daltaLinCardSizeForShape(shape)

/**
 * Sets the selector overlay's corner radius per card shape: 10 for landscape, 12 for portrait and
 * 8 for square, each passed through sws.
 */
@Composable
fun daltaLinViewMoreSelectorShape(shape: DaltaLinCardShape): RoundedCornerShape =
    when (shape) {
        DaltaLinCardShape.LANDSCAPE_16_9 -> RoundedCornerShape(sws(10))
        DaltaLinCardShape.PORTRAIT_9_16 -> RoundedCornerShape(sws(12))
        DaltaLinCardShape.SQUARE_1_1 -> RoundedCornerShape(sws(8))
    }

/**
 * Gives a fixed column count for both the grid and its skeleton: 4 per row for landscape cards, 6
 * for portrait and square cards. The same count also sets row starts, the paging trigger and the
 * size of the loading row.
 */
fun getGridColumns(shape: DaltaLinCardShape): Int =
    when (shape) {
        DaltaLinCardShape.LANDSCAPE_16_9 -> 4
        DaltaLinCardShape.PORTRAIT_9_16, DaltaLinCardShape.SQUARE_1_1 -> 6
    }

/**
 * Scrolls the grid so that the row containing [index] sits at 24% of the viewport height.
 */
internal suspend fun scrollDaltaLinViewMoreRowToAnchor(gridState: LazyGridState, index: Int, columns: Int) {
    // Keeps the modulus and the row range below from getting a zero or negative column count.
    // Example: index 13 with 6 columns gives rowStart 12, the first cell of the third row.
    val safeColumns = columns.coerceAtLeast(1)
    val rowStart = index - index % safeColumns
    // Waits one frame so layoutInfo reflects the latest composition. A zero viewport height means
    // the grid has not been measured yet, so nothing can be anchored.
    awaitFrame()
    if (gridState.layoutInfo.viewportSize.height == 0) return
    // If no cell of the row is laid out, the row is jumped to the top first, because the offset
    // math below needs a visible row. The extra frame lets the new layout settle.
    if (visibleRowTop(gridState, rowStart, safeColumns) == null) {
        gridState.scrollToItem(rowStart, 0)
        awaitFrame()
    }
    // Example: a 1000 px tall viewport gives an anchor 240 px from the top. A row whose top sits
    // at 700 px yields a delta of 460, which scrolls the content forward so the row rises to the
    // anchor; a negative delta scrolls back.
    val anchor = gridState.layoutInfo.viewportSize.height * 0.24f
    val rowTop = visibleRowTop(gridState, rowStart, safeColumns) ?: return
    val delta = rowTop - anchor
    // Differences of half a pixel or less are ignored, so no animation starts for rounding noise.
    if (abs(delta) > 0.5f) {
        gridState.animateScrollBy(delta, tween(durationMillis = 220, easing = EaseOutCurve))
    }
    // Another frame lets layoutInfo catch up with the finished animation before the remaining
    // offset is measured.
    awaitFrame()
    // Correct any drift left after the animated scroll.
    val correctedTop = visibleRowTop(gridState, rowStart, safeColumns) ?: return
    val correction = correctedTop - anchor
    if (abs(correction) > 0.5f) {
        // scrollBy applies the remainder at once, with no animation.
        gridState.scrollBy(correction)
    }
}

/**
 * Moves the view-more grid's focus to [targetIndex]: at once with the selector shown ([immediate]),
 * otherwise the row is scrolled to the anchor first and focus follows, the newest move cancelling
 * the one before; a repeated move to the index already pending is dropped.
 */
internal fun updateGridFocus(
    scope: CoroutineScope,
    items: State<List<ItemDomain>>,
    gridSelectorVisible: MutableState<Boolean>,
    focusedIndex: MutableState<Int?>,
    scrollJob: MutableState<Job?>,
    focusIndex: MutableIntState,
    focusRequesters: List<FocusRequester>,
    gridState: LazyGridState,
    columns: Int,
    viewModel: DaltaLinViewMoreViewModel,
    targetIndex: Int,
    immediate: Boolean,
) {
    // With no items there is nothing to focus. The target is clamped into the list, so a move
    // below a short last row lands on the last item.
    if (items.value.isEmpty()) return
    val target = targetIndex.coerceIn(0, items.value.lastIndex)
    gridSelectorVisible.value = immediate
    // Here focusedIndex holds the move in flight. A second stepwise move to the same pending
    // target returns before cancelling anything, so the running scroll is not restarted.
    if (!immediate && focusedIndex.value == target) return
    scrollJob.value?.cancel()
    if (immediate) {
        // The immediate path skips scrolling and clears the pending mark. requestFocus sits in
        // runCatching because it throws when the requester is not attached to a composed node.
        focusedIndex.value = null
        focusIndex.intValue = target
        runCatching { focusRequesters.getOrNull(target)?.requestFocus() }
    } else {
        focusedIndex.value = target
        scrollJob.value = scope.launch {
            // The focus index is committed to local state and to the view model only after the row
            // is anchored. One more frame then passes so the target cell is composed before focus
            // is requested.
            try {
                scrollDaltaLinViewMoreRowToAnchor(gridState, target, columns)
                focusIndex.intValue = target
                viewModel.setFocusIndex(target)
                awaitFrame()
                runCatching { focusRequesters.getOrNull(target)?.requestFocus() }
            } finally {
                // finally also runs on cancellation, so the pending mark is cleared however the
                // job ends.
                focusedIndex.value = null
            }
        }
    }
}

/**
 * Gives the top edge, in pixels inside the grid, of the row starting at rowStart: the smallest y
 * offset among its visible cells. It returns null when none of those cells is laid out, and the
 * callers then treat the row as impossible to anchor.
 */
private fun visibleRowTop(gridState: LazyGridState, rowStart: Int, columns: Int): Float? =
    gridState.layoutInfo.visibleItemsInfo
        .filter { it.index >= rowStart && it.index < rowStart + columns }
        .minOfOrNull { it.offset.y }
        ?.toFloat()

@Composable
fun DaltaLinViewMoreScreen(
    parentContentId: String,
    title: String,
    mastheadLogo: String,
    layout: String?,
    viewModel: DaltaLinViewMoreViewModel,
    onBack: () -> Unit,
    onVideoSelected: (ItemDomain) -> Unit,
    onBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onGroupBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onBrowseByGenreSelected: (contentId: String, title: String) -> Unit,
) {
    val items by viewModel.contentsFlow().collectAsState()
    val isLoading by viewModel.loadingFlow().collectAsState()
    val isLoadingMore by viewModel.pageLoadingFlow().collectAsState()
    val isError by viewModel.showErrorFlow().collectAsState()
    val reachedEnd by viewModel.reachedEndFlow().collectAsState()
    // hasMore is the inverse of reachedEnd and is one of the conditions that gate paging in
    // onFocused.
    val hasMore = !reachedEnd
    val errorMessage by viewModel.errorMessageFlow().collectAsState()
    // Keyed on parentContentId, so a new parent starts with fresh state. The focus index starts
    // from the view model's saved value, so a recreated screen reopens on the same card.
    val focusedIndexState = remember(parentContentId) { mutableIntStateOf(viewModel.focusIndexFlow().value) }
    var focusedIndex by focusedIndexState
    // Zero means no return from another screen has happened yet. Each increment reruns the
    // focus-restore effect below.
    var returnFocusToken by remember(parentContentId) { mutableIntStateOf(0) }
    var gridSelectorVisible by remember(parentContentId) { mutableStateOf(true) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val selectorState = rememberDaltaLinGridSelectorState()
    // The card shape, and with it the columns, card size and selector corners, depends only on
    // layout.
    val cardShape = remember(layout) { daltaLinCardShapeFor(layout) }
    val gridColumns = getGridColumns(cardShape)
    val selectorShape = daltaLinViewMoreSelectorShape(cardShape)
    val (cardWidth, cardHeight) = daltaLinViewMoreCardSizeForShape(cardShape)
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // pendingFocusIndex marks the cell a D-pad move is scrolling toward. focusJob holds that move
    // so the next one can cancel it.
    var pendingFocusIndex by remember(parentContentId) { mutableStateOf<Int?>(null) }
    var focusJob by remember(parentContentId) { mutableStateOf<Job?>(null) }

    // System back always calls onBack. The key handler on the root box does the same for a Back
    // key-down.
    BackHandler { onBack() }

    // Loading restarts whenever the parent content id changes.
    LaunchedEffect(parentContentId) {
        viewModel.loadForParent(parentContentId)
    }

    // Creates one requester per item, rebuilt whenever the list instance changes, such as after a
    // page is appended. Cells index straight into it with focusRequesters[index], so it must stay
    // as long as items.
    val focusRequesters = remember(items) { List(items.size) { FocusRequester() } }

    // Handles initial focus: once loading has finished and items exist, the saved index, clamped
    // to the current list, is scrolled to the anchor and focused. The effect reruns when the item
    // count changes, so appending a page re-anchors the current card.
    LaunchedEffect(items.size, isLoading) {
        if (isLoading || items.isEmpty()) return@LaunchedEffect
        val index = focusedIndex.coerceIn(0, items.lastIndex)
        scrollDaltaLinViewMoreRowToAnchor(gridState, index, gridColumns)
        awaitFrame()
        runCatching { focusRequesters.getOrNull(index)?.requestFocus() }
    }

    DisposableEffect(lifecycleOwner) {
        // On each resume, consumeReloadRequest decides whether the token is bumped. The observer
        // is removed when the lifecycle owner changes or the screen leaves composition.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && viewModel.consumeReloadRequest()) {
                returnFocusToken++
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Restores focus to the saved item after returning from a detail screen.
    LaunchedEffect(returnFocusToken, items.size, isLoading) {
        // Reads the index from the view model rather than from local state, clamps it to the list
        // and writes it back before anchoring the row.
        if (returnFocusToken == 0 || isLoading || items.isEmpty()) return@LaunchedEffect
        val index = viewModel.focusIndexFlow().value.coerceIn(0, items.lastIndex)
        focusedIndex = index
        scrollDaltaLinViewMoreRowToAnchor(gridState, index, gridColumns)
        awaitFrame()
        runCatching { focusRequesters.getOrNull(index)?.requestFocus() }
    }

    // Follows the same flow as updateGridFocus, but on this screen's own state.
    fun requestGridFocus(target: Int, showSelector: Boolean) {
        if (items.isEmpty()) return
        val clamped = target.coerceIn(0, items.lastIndex)
        gridSelectorVisible = showSelector
        if (!showSelector && pendingFocusIndex == clamped) return
        focusJob?.cancel()
        // showSelector true focuses at once without scrolling. All four D-pad callbacks in the
        // grid pass false.
        if (showSelector) {
            pendingFocusIndex = null
            focusedIndex = clamped
            runCatching { focusRequesters.getOrNull(clamped)?.requestFocus() }
        } else {
            pendingFocusIndex = clamped
            focusJob = scope.launch {
                try {
                    scrollDaltaLinViewMoreRowToAnchor(gridState, clamped, gridColumns)
                    focusedIndex = clamped
                    viewModel.setFocusIndex(clamped)
                    awaitFrame()
                    runCatching { focusRequesters.getOrNull(clamped)?.requestFocus() }
                } finally {
                    // A cancelled job's finally runs after the newer move has already replaced
                    // focusJob and set its own pending index. Comparing with the current job keeps
                    // that newer mark from being cleared, so only the latest job clears it.
                    if (focusJob === coroutineContext[Job]) pendingFocusIndex = null
                }
            }
        }
    }

    // Clicks share focusedIndexState with the grid, so the index handleContentClickWithDefaults
    // stores is the one later restored. The genre screen gets Genre as its title when the item's
    // name is blank.
    fun handleItemSelected(index: Int, item: ItemDomain) {
        handleContentClickWithDefaults(
            onVideoSelected,
            mastheadLogo,
            onBundleSelected,
            onGroupBundleSelected,
            onBrowseByGenreSelected,
            "Genre",
            viewModel,
            focusedIndexState,
            index,
            item,
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onKeyEvent {
                // Back is consumed on key-down only; every other key passes through to the focused
                // card.
                if (it.type == KeyEventType.KeyDown && it.key == Key.Back) {
                    onBack()
                    true
                } else {
                    false
                }
            },
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // A blank title is replaced with View More.
            Text(
                text = if (title.isBlank()) "View More" else title,
                modifier = Modifier.padding(horizontal = sws(76), vertical = 20.dp),
                color = Color.White,
                fontSize = sfs(20f),
                fontWeight = FontWeight.Bold,
            )

            // The skeleton grid appears only while the first load has no items. Once items exist,
            // later loads keep the grid and add a loading row instead.
            if (isLoading && items.isEmpty()) {
                DaltaLinViewMoreGridSkeleton(
                    modifier = Modifier.fillMaxSize(),
                    count = 12,
                    shape = cardShape,
                )
            } else if (isError && items.isEmpty()) {
                // The error screen below covers this state.
            } else if (items.isNotEmpty()) {
                // The outer box reports its layout coordinates into selectorState, which the
                // overlay drawn over the grid uses.
                Box(modifier = Modifier.fillMaxSize().trackLayoutCoordinates(selectorState)) {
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
                        // Keys combine position, id and description, so repeated ids stay
                        // distinct. An item's key changes if its position changes.
                        itemsIndexed(
                            items = items,
                            key = { index, item -> "$index-${item.id}-${item.description ?: ""}" },
                        ) { index, item ->
                            DaltaLinViewMoreCard(
                                shape = cardShape,
                                item = item,
                                width = cardWidth,
                                height = cardHeight,
                                focusRequester = focusRequesters[index],
                                isFocused = focusedIndex == index,
                                showSelector = gridSelectorVisible,
                                isPendingFocus = pendingFocusIndex == index,
                                index = index,
                                onMoveLeft = {
                                    if (index % gridColumns > 0) requestGridFocus(index - 1, false)
                                },
                                onMoveRight = {
                                    if (index % gridColumns < gridColumns - 1 && index < items.lastIndex) {
                                        // Moves right only within the row and never past the last
                                        // item. Example: with 6 columns, index 5 ends its row and
                                        // stays put.
                                        requestGridFocus(index + 1, false)
                                    }
                                },
                                onMoveUp = {
                                    if (index >= gridColumns) requestGridFocus(index - gridColumns, false)
                                },
                                onMoveDown = {
                                    if (index / gridColumns < items.lastIndex / gridColumns) {
                                        // Down is allowed while the current row is above the last
                                        // one. Example: 14 items in 6 columns put lastIndex 13 in
                                        // row 2; index 9 in row 1 targets 15, which
                                        // requestGridFocus clamps to 13.
                                        requestGridFocus(index + gridColumns, false)
                                    }
                                },
                                onFocused = {
                                    focusedIndex = index
                                    viewModel.setFocusIndex(index)
                                    if (hasMore && !isLoadingMore && index >= items.size - gridColumns) {
                                        // Paging trigger: focus on any of the last gridColumns
                                        // items loads more, e.g. indices 24 to 29 with 30 items in
                                        // 6 columns. hasMore and isLoadingMore stop repeated or
                                        // useless requests.
                                        viewModel.loadNextPage()
                                    }
                                },
                                onSelect = { handleItemSelected(index, item) },
                            )
                        }

                        // While the next page loads, one full row of skeleton cards follows the
                        // items, with keys kept apart from the item keys.
                        if (isLoadingMore) {
                            items(
                                count = gridColumns,
                                key = { "sony_liv_view_more_loading_$it" },
                            ) {
                                DaltaLinViewMoreSkeletonCard(cardWidth, cardHeight)
                            }
                        }
                    }

                    // The overlay follows focusedIndex. When gridSelectorVisible is false it still
                    // draws, but in a transparent color.
                    DaltaLinGridSelectorOverlay(
                        selectorState,
                        focusedIndex,
                        selectorShape,
                        if (gridSelectorVisible) AccentColor else Color.Transparent,
                        sws(2),
                        cols = gridColumns,
                    )
                }
            } else {
                // This branch is reached only when items are empty while neither loading nor error
                // is set.
                Text(
                    text = "No items available",
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                    color = Color.White,
                )
            }
        }

        // The error screen is drawn after the column, so it sits on top. Its retry calls
        // ensureLoaded, and the loading flag is passed in.
        if (isError && errorMessage != null) {
            val message = errorMessage!!
            ApiErrorScreen(message, { viewModel.ensureLoaded() }, { onBack() }, isLoading, true, true)
        }
    }
}

/**
 * The view-more grid's content as one piece: a cell per item (card, title and asset name, its bounds
 * tracked for the selector overlay) and a row of skeleton cards while the next page loads.
 */
internal fun buildGridItemsWithDefaults(
    gridColumns: Int,
    itemsState: State<List<ItemDomain>>,
    gridSelectorVisible: MutableState<Boolean>,
    focusedIndex: MutableIntState,
    selectorState: DaltaLinImageHolder,
    selectorShape: Shape,
    cardWidth: Float,
    cardShape: DaltaLinCardShape,
    cardHeight: Float,
    focusRequesters: List<FocusRequester>,
    pendingFocusIndex: MutableState<Int?>,
    focusJob: MutableState<Job?>,
    scope: CoroutineScope,
    gridState: LazyGridState,
    viewModel: DaltaLinViewMoreViewModel,
    reachedEndState: State<Boolean>,
    isLoadingMoreState: State<Boolean>,
    parentContentId: String,
    onVideoSelected: (ItemDomain) -> Unit,
    mastheadLogo: String,
    onBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onGroupBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onBrowseByGenreSelected: (String, String) -> Unit,
    fallbackFocusRequester: FocusRequester,
    gridScope: LazyGridScope,
) {
    // The item list is read once here, and the cell and key lambdas use this snapshot. Whether the
    // loading row is added depends on isLoadingMoreState at the time this builder runs.
    val items = itemsState.value
    // The cell lambda is built once per call and shared by every item. Width and height arrive as
    // Float and become Dp here.
    val cell = DaltaLinItemContentLambda(
        items, gridSelectorVisible, focusedIndex, selectorState, selectorShape, cardWidth.dp, cardShape,
        cardHeight.dp, focusRequesters, gridColumns, itemsState, pendingFocusIndex, focusJob, scope, gridState,
        viewModel, reachedEndState, isLoadingMoreState, parentContentId, onVideoSelected, mastheadLogo,
        onBundleSelected, onGroupBundleSelected, onBrowseByGenreSelected, fallbackFocusRequester,
    )
    // Uses the same key scheme as the screen's own grid, so an item gets the same key under either
    // builder.
    gridScope.itemsIndexed(
        items = items,
        key = { index, item -> "$index-${item.id}-${item.description ?: ""}" },
    ) { index, _ -> cell(this, index) }
    if (isLoadingMoreState.value) {
        gridScope.items(count = gridColumns, key = { "sony_liv_view_more_loading_$it" }) {
            DaltaLinViewMoreSkeletonCard(cardWidth.dp, cardHeight.dp)
        }
    }
}

/**
 * Routes a click on a view-more card by its type: a VIDEO plays, a bundle or group of bundles opens
 * its masthead (the item's logo, else [fallbackLogo]), a genre opens the genre screen ([fallbackTitle]
 * for a blank name). The card is remembered first, so focus returns to it; a missing handler does
 * nothing.
 */
internal fun handleContentClickWithDefaults(
    itemClickHandler: ((ItemDomain) -> Unit)?,
    fallbackLogo: String,
    onBundleSelected: ((DaltaLinBundleMastheadArgs) -> Unit)?,
    onGroupBundleSelected: ((DaltaLinBundleMastheadArgs) -> Unit)?,
    onBrowseByGenreSelected: ((String, String) -> Unit)?,
    fallbackTitle: String,
    viewModel: DaltaLinViewMoreViewModel,
    focusIndex: MutableIntState,
    index: Int,
    item: ItemDomain,
) {
    // Branches are tried in order, so VIDEO and BUNDLE match before the group-bundle check. A type
    // that matches none does nothing and saves no focus.
    when {
        item.type.equals("VIDEO", ignoreCase = true) -> {
            selectItem(viewModel, focusIndex, index)
            itemClickHandler?.invoke(item)
        }

        item.type.equals("BUNDLE", ignoreCase = true) -> {
            // A bundle without a non-blank description returns before selectItem, so nothing is
            // saved or opened.
            val contentId = item.description?.takeUnless { it.isBlank() } ?: return
            val logo = item.images?.mastheadLogo?.takeUnless { it.isBlank() } ?: fallbackLogo
            selectItem(viewModel, focusIndex, index)
            onBundleSelected?.invoke(item.argsFromContentDetails(contentId, logo))
        }

        // Group bundles take the same steps as bundles but go to onGroupBundleSelected.
        BundleGroupMatcher.isGroupBundle(item.type) -> {
            val contentId = item.description?.takeUnless { it.isBlank() } ?: return
            val logo = item.images?.mastheadLogo?.takeUnless { it.isBlank() } ?: fallbackLogo
            selectItem(viewModel, focusIndex, index)
            onGroupBundleSelected?.invoke(item.argsFromContentDetails(contentId, logo))
        }

        item.type.equals("BROWSE_BY_GENRE", ignoreCase = true) -> {
            // A genre uses its slug as the id; a blank slug returns early, just like a blank
            // bundle description.
            val genreId = item.slug?.takeUnless { it.isBlank() } ?: return
            selectItem(viewModel, focusIndex, index)
            val name = item.name ?: ""
            onBrowseByGenreSelected?.invoke(genreId, if (name.isBlank()) fallbackTitle else name)
        }
    }
}

/**
 * Saves the index locally and in the view model, then calls requestReload. On resume, the screen
 * reruns its focus restore only when consumeReloadRequest returns true.
 */
private fun selectItem(viewModel: DaltaLinViewMoreViewModel, focusIndex: MutableIntState, index: Int) {
    focusIndex.intValue = index
    viewModel.setFocusIndex(index)
    viewModel.requestReload()
}

@Composable
fun DaltaLinViewMoreGridSkeleton(
    modifier: Modifier = Modifier,
    count: Int,
    shape: DaltaLinCardShape,
) {
    // Uses the same column count, padding and spacing as the live grid, so placeholders sit where
    // the cards will appear.
    val (cardWidth, cardHeight) = daltaLinViewMoreCardSizeForShape(shape)
    LazyVerticalGrid(
        columns = GridCells.Fixed(getGridColumns(shape)),
        modifier = modifier,
        contentPadding = PaddingValues(
            horizontal = sws(76),
            vertical = shs(8),
        ),
        verticalArrangement = Arrangement.spacedBy(shs(24)),
        horizontalArrangement = Arrangement.spacedBy(sws(2)),
    ) {
        // Draws count placeholders. The screen passes 12, which is two rows at 6 columns or three
        // at 4.
        items(
            count = count,
            key = { "sony_liv_view_more_skeleton_$it" },
        ) {
            DaltaLinViewMoreSkeletonCard(cardWidth, cardHeight)
        }
    }
}

@Composable
fun DaltaLinViewMoreSkeletonCard(width: Dp, height: Dp) {
    // Draws one block at the card's size, then two thinner bars, at heights 14 and 12 through shs,
    // in place of text lines.
    val imageShape = RoundedCornerShape(sws(8))
    val lineShape = RoundedCornerShape(sws(6))
    Column {
        SkeletonBox(Modifier.width(width).height(height), shape = imageShape)
        Spacer(Modifier.height(shs(8)))
        SkeletonBox(Modifier.width(width).height(shs(14)), shape = lineShape)
        Spacer(Modifier.height(shs(6)))
        SkeletonBox(Modifier.width(width).height(shs(12)), shape = lineShape)
    }
}

@Composable
@JvmName("DaltaLinViewMoreCardWithDefaults")
fun DaltaLinViewMoreCard(
    shape: DaltaLinCardShape,
    item: ItemDomain,
    width: Dp,
    height: Dp,
    focusRequester: FocusRequester,
    isFocused: Boolean,
    showSelector: Boolean,
    isPendingFocus: Boolean,
    index: Int,
    onMoveLeft: () -> Unit,
    onMoveRight: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onFocused: () -> Unit,
    onSelect: () -> Unit,
) {
    // Dispatches by shape. Only the landscape card receives height; portrait and square cards get
    // width alone.
    when (shape) {
        DaltaLinCardShape.LANDSCAPE_16_9 -> DaltaLinLandscapeCard(
            item,
            focusRequester,
            isFocused,
            showSelector,
            isPendingFocus,
            index,
            onMoveLeft,
            onMoveRight,
            onMoveUp,
            onMoveDown,
            onFocused,
            onSelect,
            width = width,
            height = height,
        )

        DaltaLinCardShape.PORTRAIT_9_16 -> PortraitCard(
            item,
            focusRequester,
            isFocused,
            showSelector,
            isPendingFocus,
            index,
            onMoveLeft,
            onMoveRight,
            onMoveUp,
            onMoveDown,
            onFocused,
            onSelect,
            width = width,
        )

        DaltaLinCardShape.SQUARE_1_1 -> DaltaLinSquareCard(
            item,
            focusRequester,
            isFocused,
            showSelector,
            isPendingFocus,
            index,
            onMoveLeft,
            onMoveRight,
            onMoveUp,
            onMoveDown,
            onFocused,
            onSelect,
            width = width,
        )
    }
}

/**
 * A grid card whose focus and D-pad moves the caller's [modifier] handles: only Enter is the card's,
 * and it runs [onClick].
 */
@Composable
fun DaltaLinViewMoreCard(
    item: ItemDomain,
    shape: DaltaLinCardShape,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // focused follows hasFocus, so it stays true while a child of the card holds focus. The
    // requester is remembered for the card's lifetime, and the D-pad and focus callbacks are
    // no-ops.
    var focused by remember { mutableStateOf(false) }
    DaltaLinFocusableCard(
        item = item,
        imageUrl = cardImageOf(item, shape),
        preset = cardPresetOf(shape),
        focusRequester = remember { FocusRequester() },
        isFocused = focused,
        showSelector = true,
        isPendingFocus = false,
        onMoveLeft = {},
        onMoveRight = {},
        onMoveUp = {},
        onMoveDown = {},
        onFocused = {},
        onSelect = onClick,
        modifier = modifier.onFocusChanged { focused = it.hasFocus },
        width = width,
        height = height,
    )
}
