/*
 * Renders a TV screen's vertical list of horizontally scrolling rows: an optional banner row, one
 * card row per category and a loading skeleton. The rows never scroll on their own. Each row
 * scrolls and places a pinned selector ring only from the focused column that the caller passes
 * in. Card key handlers report column changes, edge moves and clicks through callbacks. The caller
 * updates its row and column state, and that state re-keys LaunchedEffects that compute a target
 * scroll, move the ring and, in the banner row, request focus. Category rows also filter their
 * items by the selected genre and clamp them to the focus requesters they are given.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import kotlinx.coroutines.android.awaitFrame as awaitNextFrame
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.ui.components.CinePlusPaginationSkeletonRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import domain.BannerItemDomain
import domain.CategoryDomain
import domain.ItemDomain
import domain.toContentItem
import np.com.geniussystems.android.stb.nettvprime.R
import np.com.geniussystems.android.stb.nettvprime.utils.visibleIf
import theme.SelectorBorderColor
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * Shared by every selector fade, ring slide and row scroll animation here, so the ring and its row
 * move on the same curve. With these control points the motion starts fast and slows to rest.
 */
private val SelectorEasing = CubicBezierEasing(0f, 0f, 0.2f, 1f)

// Rows scroll only through the selector logic, never through focus bring-into-view.
@OptIn(ExperimentalFoundationApi::class)
private val NoScrollBringIntoViewSpec = object : BringIntoViewSpec {
    // Returning a zero distance stops a newly focused child from scrolling its lazy row. Without
    // this, focus moves would scroll the row alongside the computed target scroll, and the pinned
    // ring would drift away from the focused card.
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float = 0f
}

/**
 * Unscaled, and passed through sws where used. The banner row has an arrow slot of this
 * width on each side, which narrows the banner viewport by twice the scaled value.
 */
private val ScrollArrowSlotWidth = 40


/**
 * Draws the category row's selector as a bordered box laid over the row, not attached to any item.
 * It stays at offsetAnim's position while the cards scroll beneath it. The offset value is read
 * during composition, so the ring recomposes on each animation frame. Alpha is read inside
 * graphicsLayer, so a fade only touches the layer.
 */
@Composable
private fun PinnedRowSelectorRing(
    state: LazyListState,
    cardWidth: Dp,
    cardHeight: Dp,
    offsetAnim: Animatable<Dp, *>,
    alphaAnim: Animatable<Float, *>,
    cornerRadius: Dp,
    horizontalPadding: Dp,
    verticalPadding: Dp,
    borderWidth: Dp,
    contentTopPadding: Dp,
) {
    val density = LocalDensity.current
    val layoutInfo = state.layoutInfo
    // Before the first layout the viewport width is zero, so there is nothing to align with and no
    // ring is drawn.
    if (layoutInfo.viewportSize.width <= 0) return

    // Every length is rounded to whole pixels so the ring's edges land on the same pixel grid as
    // the cards.
    val offsetPx = with(density) { offsetAnim.value.roundToPx() }
    val horizontalPaddingPx = with(density) { horizontalPadding.roundToPx() }
    val verticalPaddingPx = with(density) { verticalPadding.roundToPx() }
    val cardWidthPx = with(density) { cardWidth.roundToPx() }
    val cardHeightPx = with(density) { cardHeight.roundToPx() }
    // The card top sits at the row's top content padding, and the ring starts one vertical padding
    // above it. For example, 8px content padding and 4px ring padding put the ring top at 4px; the
    // ring is then card height plus 8px tall, so it overhangs the card by 4px above and below.
    val topPx = with(density) { contentTopPadding.roundToPx() } - verticalPaddingPx
    // The ring is wider than the card by the padding on each side. For example, a 200px card with
    // 4px padding gives a 208px ring.
    val ringWidth = with(density) { (cardWidthPx + horizontalPaddingPx * 2).toDp() }
    val ringHeight = with(density) { (cardHeightPx + verticalPaddingPx * 2).toDp() }

    Box(
        Modifier
            .offset { IntOffset(layoutInfo.beforeContentPadding + offsetPx - horizontalPaddingPx, topPx) }
            .width(ringWidth)
            .height(ringHeight)
            .graphicsLayer { alpha = alphaAnim.value }
            .border(borderWidth, SelectorBorderColor, RoundedCornerShape(cornerRadius))
    )
}

/**
 * Banner row with an arrow slot on each side. The focused column comes from the caller, and key
 * presses only report the requested column. A LaunchedEffect keyed on that column scrolls the
 * LazyRow, sets the ring's target x and then requests focus on the card. The ring fades in only
 * while the banner row is active and cards may take focus.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DaltaLinBannerRow(
    items: List<BannerItemDomain>,
    focusRequesters: List<FocusRequester>,
    focusedColumn: Int,
    isBannerRowActive: Boolean,
    cardsFocusEnabled: Boolean,
    onFocusedColumnChange: (Int) -> Unit,
    onBannerRowBecameActive: () -> Unit,
    onMoveUpFromBanner: () -> Unit,
    onMoveDownFromBanner: () -> Unit,
    onListFocused: () -> Unit,
    onOpenDrawerFromFirstItem: () -> Unit,
    onBannerClick: (BannerItemDomain) -> Unit = {},
    onBannerRowSelectorEvent: (Int, Int, IntOffset, IntSize, DaltaLinCardShape) -> Unit = { _, _, _, _, _ -> },
    modifier: Modifier = Modifier,
) {
    // Focus requesters are indexed by item position below, so a count mismatch (or no banners)
    // renders an empty full-width box instead of the row.
    if (items.isEmpty() || focusRequesters.size != items.size) {
        Box(modifier.fillMaxWidth())
        return
    }
    val density = LocalDensity.current
    val lazyRowState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Keyed on items, so it starts again at 0 whenever a different banner list arrives.
    var lastFocusedBannerIndex by remember(items) { mutableIntStateOf(0) }
    val bannerRowItemSpacing = sws(16)
    val selectorHorizontalPadding = sws(4)
    val selectorVerticalPadding = shs(4)
    val selectorBorderWidth = sws(2)
    // Target x of the ring inside the viewport. PinnedBannerSelectorRing animates toward it, so
    // setting this value is enough to slide the ring.
    var bannerSelectorOffsetX by remember { mutableStateOf(0.dp) }
    // Measured from the cards' onSizeChanged. The ring is not drawn until this is non-zero.
    var bannerCardHeightPx by remember { mutableIntStateOf(0) }
    // Starts transparent, so the ring is invisible until the row first becomes active.
    val bannerSelectorAlphaAnim = remember { Animatable(0f) }

    val shouldShowBannerSelector = isBannerRowActive && cardsFocusEnabled
    // Restarts whenever the flag flips, and the new animateTo takes over from a fade still in
    // progress, running 200ms toward 1 or 0.
    LaunchedEffect(shouldShowBannerSelector) {
        bannerSelectorAlphaAnim.animateTo(
            if (shouldShowBannerSelector) 1f else 0f,
            tween(durationMillis = 200, easing = SelectorEasing),
        )
    }

    // Reading layoutInfo during composition recomposes once the viewport is measured, and the new
    // width re-keys the scroll effect below so it can run with a real size.
    val bannerViewportWidth = lazyRowState.layoutInfo.viewportSize.width
    val bannerRowItemSpacingPx = with(density) { bannerRowItemSpacing.roundToPx() }.toFloat()
    // Any key change cancels the running block, including a scroll or frame wait still in
    // progress, and starts over with the newest column.
    LaunchedEffect(
        isBannerRowActive,
        cardsFocusEnabled,
        focusedColumn,
        items.size,
        bannerViewportWidth,
        bannerRowItemSpacingPx,
    ) {
        // When the row loses activity the ring offset returns to 0. If only card focus is
        // disabled, the offset is kept, and the scroll position is kept in both cases.
        if (!isBannerRowActive || !cardsFocusEnabled || items.isEmpty()) {
            if (!isBannerRowActive) {
                bannerSelectorOffsetX = 0.dp
            }
            return@LaunchedEffect
        }
        if (bannerViewportWidth <= 0) return@LaunchedEffect
        // Without a laid-out item there is no item width to compute steps from.
        val firstVisible = lazyRowState.layoutInfo.visibleItemsInfo.firstOrNull() ?: return@LaunchedEffect

        // The first visible item's width is used for every banner, and one step is a banner plus
        // the spacing after it.
        val itemWidth = firstVisible.size.toFloat()
        val step = itemWidth + bannerRowItemSpacingPx
        val beforePadding = lazyRowState.layoutInfo.beforeContentPadding.toFloat()
        val afterPadding = lazyRowState.layoutInfo.afterContentPadding.toFloat()
        val count = items.size
        // Largest scroll that still fills the viewport. For example, 4 banners of 600px, 16px
        // spacing, no padding and a 1000px viewport give 2400 + 48 − 1000 = 1448.
        val maxScroll = (beforePadding + count * itemWidth + (count - 1).coerceAtLeast(0) * bannerRowItemSpacingPx +
            afterPadding - bannerViewportWidth).coerceAtLeast(0f)
        val column = focusedColumn.coerceIn(0, items.lastIndex)
        val itemStart = column * step
        // The row scrolls so the focused banner starts at the viewport's left edge, unless that
        // would pass the end of the content.
        val targetScroll = itemStart.coerceAtMost(maxScroll)
        // Whatever scroll could not cover becomes the ring's offset. For example, column 3 starts
        // at 3 × 616 = 1848, the target caps at 1448, and the ring sits 400px in, right over the
        // last banner, whose right edge then meets the 1000px viewport edge.
        bannerSelectorOffsetX = with(density) { (itemStart - targetScroll).coerceAtLeast(0f).toDp() }

        // The current scroll is estimated as firstVisibleItemIndex × step + offset. This holds
        // only while every item has the same width.
        val delta = targetScroll - (lazyRowState.firstVisibleItemIndex * step + lazyRowState.firstVisibleItemScrollOffset)
        // Differences under half a pixel are skipped, so no animation starts for rounding noise.
        if (abs(delta) > 0.5f) {
            lazyRowState.animateScrollBy(delta, tween(durationMillis = 420, easing = SelectorEasing))
        }
        // Snap to the exact position if the animated scroll fell short.
        if (abs(targetScroll - (lazyRowState.firstVisibleItemIndex * step + lazyRowState.firstVisibleItemScrollOffset)) > 0.5f) {
            // Jumps straight to the target when the animated scroll stops short of it. For
            // example, target 1448 with step 616 gives index 2 and offset 1448 − 1232 = 216.
            val index = (targetScroll / step).toInt().coerceIn(0, count - 1)
            val offset = (targetScroll - index * step).roundToInt().coerceAtLeast(0)
            lazyRowState.scrollToItem(index, offset)
        }
        // Waiting a frame lets the scrolled position lay out before focus is requested.
        // runCatching drops the exception requestFocus throws when the requester is not attached
        // to a node.
        awaitNextFrame()
        runCatching { focusRequesters[column].requestFocus() }
    }

    // Left arrow slot, weighted banner viewport, right arrow slot. The viewport is narrower than
    // the row by the horizontal padding and both arrow slots.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = sws(60))
            .padding(top = shs(72), bottom = shs(36))
            .graphicsLayer { clip = false },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.width(sws(ScrollArrowSlotWidth)),
            contentAlignment = Alignment.Center,
        ) {
            // The left arrow is the right-arrow drawable mirrored by scaleX = −1. It shows only
            // when there is a banner to the left.
            Icon(
                painter = painterResource(R.drawable.scrollrightred),
                contentDescription = "Scroll left",
                modifier = Modifier
                    .size(sws(20))
                    .graphicsLayer { scaleX = -1f }
                    .visibleIf(focusedColumn > 0),
                tint = Color.White.copy(alpha = 0.5f),
            )
        }
        // Clipping is turned off here and on the LazyRow, because the ring extends one vertical
        // padding above the cards and would otherwise be cut.
        Box(
            modifier = Modifier
                .weight(1f)
                .graphicsLayer { clip = false },
        ) {
            CompositionLocalProvider(LocalBringIntoViewSpec provides NoScrollBringIntoViewSpec) {
                // userScrollEnabled = false, together with the zero bring-into-view spec, leaves
                // the effect above as the only thing that scrolls this row.
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .graphicsLayer { clip = false },
                    state = lazyRowState,
                    horizontalArrangement = Arrangement.spacedBy(bannerRowItemSpacing),
                    userScrollEnabled = false,
                ) {
                    // The index is part of the key, so banners sharing an id and name still get
                    // distinct keys.
                    itemsIndexed(
                        items,
                        key = { index, item -> "banner-" + index + '-' + item.id + '-' + (item.name ?: "") },
                    ) { index, banner ->
                        DaltaLinBannerCard(
                            item = banner,
                            focusRequester = focusRequesters[index],
                            enabled = cardsFocusEnabled,
                            onMoveLeft = {},
                            onMoveRight = {},
                            onMoveUp = {},
                            onMoveDown = {},
                            onFocused = {},
                            modifier = Modifier
                                .onSizeChanged { bannerCardHeightPx = it.height }
                                .onFocusChanged { focusState ->
                                    if (focusState.isFocused) {
                                        // Focus arriving by any route marks the banner row as
                                        // active. The column is reported only when it differs, so
                                        // a focus move made by the effect for the current column
                                        // reports nothing.
                                        lastFocusedBannerIndex = index
                                        onListFocused()
                                        onBannerRowBecameActive()
                                        if (index != focusedColumn) onFocusedColumnChange(index)
                                    }
                                }
                                .onPreviewKeyEvent { event ->
                                    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                                    // Direction keys are consumed (true) so default focus search
                                    // never moves focus. Left and Right only report the new
                                    // column, and the effect keyed on focusedColumn scrolls and
                                    // then focuses that card.
                                    when (event.key) {
                                        Key.DirectionLeft -> {
                                            if (index == 0) {
                                                // Leaving from the first banner resets the scroll to
                                                // the start and hands focus off through the drawer
                                                // callback.
                                                coroutineScope.launch { lazyRowState.scrollToItem(0) }
                                                onOpenDrawerFromFirstItem()
                                            } else {
                                                onFocusedColumnChange(index - 1)
                                            }
                                            true
                                        }
                                        Key.DirectionRight -> {
                                            // On the last banner Right is still consumed, so focus
                                            // stays put.
                                            if (index < items.lastIndex) onFocusedColumnChange(index + 1)
                                            true
                                        }
                                        Key.DirectionUp -> {
                                            // Up and Down are passed to the caller
                                            // unconditionally. The caller decides where focus
                                            // goes.
                                            onMoveUpFromBanner()
                                            true
                                        }
                                        Key.DirectionDown -> {
                                            onMoveDownFromBanner()
                                            true
                                        }
                                        else -> false
                                    }
                                },
                            onSelect = { onBannerClick(banner) },
                        )
                    }
                }
            }
            // Drawn after the LazyRow inside the weighted box, so it paints over the banners and
            // its offsets are relative to the banner viewport.
            PinnedBannerSelectorRing(
                lazyRowState,
                bannerCardHeightPx,
                bannerSelectorOffsetX,
                bannerSelectorAlphaAnim,
                selectorHorizontalPadding,
                selectorVerticalPadding,
                selectorBorderWidth,
            )
        }
        Box(
            modifier = Modifier.width(sws(ScrollArrowSlotWidth)),
            contentAlignment = Alignment.Center,
        ) {
            // Hidden on the last column, where Right does nothing.
            Icon(
                painter = painterResource(R.drawable.scrollrightred),
                contentDescription = "Scroll right",
                modifier = Modifier
                    .size(sws(20))
                    .visibleIf(focusedColumn < items.lastIndex),
                tint = Color.White.copy(alpha = 0.5f),
            )
        }
    }
}

/**
 * One category row: a header with genre chips and a LazyRow of cards, plus an optional trailing
 * "view more" tile. Cards are filtered by genre, capped at maxItems and clamped to the given focus
 * requesters. Unlike the banner row, key handlers here request focus directly. A LaunchedEffect
 * keyed on the focused column scrolls the row and slides the pinned ring to match.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DaltaLinContentsList(
    category: CategoryDomain,
    rowIndex: Int,
    focusedRow: Int,
    focusedColumn: Int,
    selectedGenre: String? = null,
    focusRequesters: List<FocusRequester>,
    genreFocusRequester: FocusRequester = FocusRequester(),
    hideViewMore: Boolean = false,
    maxItems: Int = 9,
    cardsFocusEnabled: Boolean,
    isBannerRowActive: Boolean = false,
    onFocusedColumnChange: (Int) -> Unit,
    onSelectedGenreChange: (String) -> Unit = {},
    onChipAreaFocused: () -> Unit = {},
    onRowBecameActive: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveUpFromHeader: () -> Unit = onMoveUp,
    onMoveDown: () -> Unit,
    onListFocused: () -> Unit,
    onOpenDrawerFromFirstItem: () -> Unit,
    onContentClick: (ItemDomain) -> Unit = {},
    onViewMoreClick: (CategoryDomain) -> Unit = {},
    onBannerRowSelectorEvent: (Int, Int, IntOffset, IntSize, DaltaLinCardShape) -> Unit = { _, _, _, _, _ -> },
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val genres = category.genreFilter ?: emptyList()
    // The default genre is the first chip's genre, or null when it is missing or blank. A null
    // effective genre means no filtering.
    val defaultGenre = genres.firstOrNull()?.genre?.takeUnless { it.isBlank() }
    val effectiveGenre = selectedGenre ?: defaultGenre

    // Recomputed only when the children, the effective genre or the chip list change.
    val filteredItems = remember(category.childrens, effectiveGenre, genres) {
        val genreKey = effectiveGenre?.lowercase()
        when {
            genreKey == null -> category.childrens
            // A case-insensitive exact match. Items with null genres never match, so they drop out
            // under any selected genre.
            genreKey != "other-sports" -> category.childrens.filter { item ->
                item.genres?.any { it.equals(genreKey, ignoreCase = true) } == true
            }
            else -> {
                // "other-sports" keeps items having a genre that none of the header chips covers.
                val knownGenres = genres.mapNotNull { it.genre?.lowercase() }.toSet()
                // For example, with chips [cricket, football, other-sports], an item tagged
                // [Tennis] is kept, one tagged [Cricket] is dropped, and one with no genres is
                // dropped.
                category.childrens.filter { item ->
                    val itemGenres = (item.genres ?: emptyList()).map { it.lowercase() }
                    itemGenres.any { !it.isBlank() && it !in knownGenres }
                }
            }
        }
    }
    // Only the first maxItems filtered items are shown.
    val visibleItems = remember(filteredItems) { filteredItems.take(maxItems) }
    // "View more" appears only when filtering left more than maxItems. For example, 12 items with
    // maxItems 9 show 9 cards plus the tile, and exactly 9 items show no tile.
    val showViewMore = !hideViewMore && filteredItems.size > maxItems
    // Every card and the tile need their own focus requester, so the row is cut to fit the
    // requesters the caller built.
    val (clampedDisplayedItems, clampedShowViewMore) = remember(visibleItems, showViewMore, focusRequesters.size) {
        clampRowItems(visibleItems, showViewMore, focusRequesters.size)
    }
    val clampedCount = clampedDisplayedItems.size
    // The shape is derived from the category layout, and the card size from the shape, so every
    // card in a row has the same size. The scroll arithmetic below relies on that.
    val cardShape = remember(category.layout) { daltaLinCardShapeFor(category.layout) }
    val (cardWidth, cardHeight) = daltaLinCardSizeForShape(cardShape)
    val cardWidthPx = with(density) { cardWidth.roundToPx() }.toFloat()
    // The caller passes focusedRow = −1 while the banner is active, so no category row counts as
    // active then.
    val isActiveRow = rowIndex == focusedRow

    // Keyed on filteredItems, so a genre change starts it again at 0.
    var lastFocusedCardIndex by remember(filteredItems) { mutableIntStateOf(0) }
    val lazyRowState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // True while focus is in the header chips. It hides the ring and stops the scroll effect from
    // repositioning the row. A card gaining focus clears it.
    var isChipAreaFocused by remember { mutableStateOf(false) }
    // The ring's x inside the viewport, in Dp. It snaps on row entry and on resets, and animates
    // on column moves.
    val rowSelectorOffsetAnim = remember { Animatable(0.dp, Dp.VectorConverter) }
    // Holds the previous activity so the scroll effect can tell the first run after activation
    // from later column moves.
    var wasActiveRow by remember { mutableStateOf(false) }
    val selectorAlphaAnim = remember { Animatable(0f) }

    val shouldShowSelector = isActiveRow && !isBannerRowActive && cardsFocusEnabled && !isChipAreaFocused
    // The same 200ms fade as the banner ring, keyed only on the combined visibility condition.
    LaunchedEffect(shouldShowSelector) {
        selectorAlphaAnim.animateTo(
            if (shouldShowSelector) 1f else 0f,
            tween(durationMillis = 200, easing = SelectorEasing),
        )
    }

    // The "view more" tile is one extra focusable slot after the last card.
    val maxFocusedIndex = if (clampedShowViewMore) {
        // The tile takes index clampedCount. For example, 9 cards plus the tile give 9, 9 cards
        // alone give 8, and no cards give 0.
        clampedCount
    } else if (clampedDisplayedItems.isNotEmpty()) {
        clampedDisplayedItems.lastIndex
    } else {
        0
    }

    // When the caller holds no genre for this row, the chip default is pushed up to it so later
    // compositions receive it as an explicit selection.
    LaunchedEffect(effectiveGenre, defaultGenre) {
        if (selectedGenre == null) {
            defaultGenre?.let { onSelectedGenreChange(it) }
        }
    }

    // The first run comes from the initial composition and is skipped, so an existing scroll
    // position is left alone. Later genre changes reset the scroll to the start and snap the ring
    // to 0.
    var genreScrollInitDone by remember { mutableStateOf(false) }
    LaunchedEffect(effectiveGenre) {
        if (!genreScrollInitDone) {
            genreScrollInitDone = true
            return@LaunchedEffect
        }
        lazyRowState.scrollToItem(0)
        rowSelectorOffsetAnim.snapTo(0.dp)
    }

    // Keeps the caller's column inside the shown slots after the list shrinks. For example, column
    // 7 after a genre change leaves 3 cards and no tile is reported back as 2.
    LaunchedEffect(filteredItems.size, focusedColumn) {
        if (filteredItems.isEmpty()) return@LaunchedEffect
        val clampedColumn = focusedColumn.coerceIn(0, maxFocusedIndex)
        if (clampedColumn != focusedColumn) {
            onFocusedColumnChange(clampedColumn)
        }
    }

    // Read during composition so measuring the viewport re-keys the scroll effect.
    val rowViewportWidth = lazyRowState.layoutInfo.viewportSize.width
    val rowItemSpacing = sws(16)
    val rowHorizontalPadding = sws(24)
    val rowVerticalPadding = shs(8)
    val selectorHorizontalPadding = sws(4)
    val selectorVerticalPadding = shs(4)
    val selectorBorderWidth = sws(2)
    // The spacing in pixels must equal what Arrangement.spacedBy places between cards, or the step
    // arithmetic drifts by a pixel per card.
    val contentRowItemSpacingPx = with(density) { rowItemSpacing.roundToPx() }.toFloat()

    LaunchedEffect(
        isActiveRow,
        isBannerRowActive,
        cardsFocusEnabled,
        focusedColumn,
        clampedDisplayedItems.size,
        clampedShowViewMore,
        rowViewportWidth,
        isChipAreaFocused,
        contentRowItemSpacingPx,
        cardWidthPx,
    ) {
        // Updated on every run, before any early return, so becameActive is true only on the first
        // run after the row turns active.
        val becameActive = !wasActiveRow && isActiveRow
        wasActiveRow = isActiveRow
        // The row is positioned only while it owns card focus and the chips don't hold it.
        if (isActiveRow && !isBannerRowActive && cardsFocusEnabled && !isChipAreaFocused) {
            // An unmeasured viewport or a zero card width gives no usable step.
            if (rowViewportWidth <= 0 || cardWidthPx <= 0f) return@LaunchedEffect

            val step = cardWidthPx + contentRowItemSpacingPx
            val beforePadding = lazyRowState.layoutInfo.beforeContentPadding.toFloat()
            val afterPadding = lazyRowState.layoutInfo.afterContentPadding.toFloat()
            // The tile counts as one more card-wide slot at the end.
            val slotCount = clampedDisplayedItems.size + (if (clampedShowViewMore) 1 else 0)
            if (slotCount <= 0) {
                rowSelectorOffsetAnim.snapTo(0.dp)
                return@LaunchedEffect
            }
            // For example, 10 slots of 300px, 16px spacing, 24px start padding, 28px end padding
            // (24 + 4) and a 1200px viewport give 24 + 3000 + 144 + 28 − 1200 = 1996.
            val maxScroll = (beforePadding + slotCount * cardWidthPx + (slotCount - 1).coerceAtLeast(0) * contentRowItemSpacingPx +
                afterPadding - rowViewportWidth).coerceAtLeast(0f)
            // The focused slot is scrolled to the viewport start, capped at the end of the
            // content. For example, column 9 starts at 9 × 316 = 2844, the target caps at 1996,
            // and the ring offset becomes 848px.
            val cardStart = focusedColumn * step
            val targetScroll = cardStart.coerceAtMost(maxScroll)
            val selectorOffset = with(density) { (cardStart - targetScroll).coerceAtLeast(0f).toDp() }
            // The current position is estimated from the first visible index, assuming equal slot
            // widths.
            val delta = targetScroll - (lazyRowState.firstVisibleItemIndex * step + lazyRowState.firstVisibleItemScrollOffset)

            // Entering the row jumps straight to the target without animating.
            if (becameActive) {
                // Entering the row jumps straight to the target without animating.
                rowSelectorOffsetAnim.snapTo(selectorOffset)
                val index = (targetScroll / step).toInt().coerceIn(0, slotCount - 1)
                val offset = (targetScroll - index * step).roundToInt().coerceAtLeast(0)
                lazyRowState.scrollToItem(index, offset)
                return@LaunchedEffect
            }

            // The ring slide runs as a child coroutine alongside the scroll below, with the same
            // duration and easing, so both arrive together. Restarting the effect cancels it with
            // its parent.
            launch {
                rowSelectorOffsetAnim.animateTo(selectorOffset, tween(durationMillis = 420, easing = SelectorEasing))
            }
            if (abs(delta) > 0.5f) {
                lazyRowState.animateScrollBy(delta, tween(durationMillis = 420, easing = SelectorEasing))
            }
            // Snaps if the animated scroll ended more than half a pixel away from the target.
            if (abs(targetScroll - (lazyRowState.firstVisibleItemIndex * step + lazyRowState.firstVisibleItemScrollOffset)) > 0.5f) {
                val index = (targetScroll / step).toInt().coerceIn(0, slotCount - 1)
                val offset = (targetScroll - index * step).roundToInt().coerceAtLeast(0)
                lazyRowState.scrollToItem(index, offset)
            }
            return@LaunchedEffect
        }
        // An inactive row, or one with card focus disabled, puts the ring back at the start. A row
        // that is active but chip-focused keeps its offset.
        if (!isActiveRow || !cardsFocusEnabled) {
            rowSelectorOffsetAnim.snapTo(0.dp)
        }
        // With card focus disabled, the active row is also scrolled back to its first card.
        if (isActiveRow && !cardsFocusEnabled) {
            lazyRowState.scrollToItem(0)
        }
    }

    // Every card shape has its own ring corner radius, and a new shape value forces a case to be
    // added here.
    val cornerRadius = when (cardShape) {
        DaltaLinCardShape.LANDSCAPE_16_9 -> sws(10)
        DaltaLinCardShape.PORTRAIT_9_16 -> sws(12)
        DaltaLinCardShape.SQUARE_1_1 -> sws(12)
    }
    // A blank category name is shown as "Untitled".
    val title = if (category.name.isBlank()) "Untitled" else category.name

    Column(modifier = modifier.fillMaxWidth()) {
        CompositionLocalProvider(LocalBringIntoViewSpec provides NoScrollBringIntoViewSpec) {
            // Arguments are positional: title, chips, selected genre, a change handler that
            // ignores null, the chip focus requester, a chip-focus callback, the Up handler and
            // the Down handler.
            DaltaLinCategoryHeader(
                title,
                genres,
                effectiveGenre,
                { genre -> genre?.let { onSelectedGenreChange(it) } },
                genreFocusRequester,
                {
                    // Chip focus hides the ring and stops row positioning until a card takes focus
                    // again.
                    isChipAreaFocused = true
                    onChipAreaFocused()
                },
                onMoveUpFromHeader,
                {
                    // Down from the header jumps to the first card with the ring and scroll reset.
                    // Nothing happens when the row has no cards.
                    if (clampedDisplayedItems.isNotEmpty()) {
                        onFocusedColumnChange(0)
                        coroutineScope.launch {
                            rowSelectorOffsetAnim.snapTo(0.dp)
                            lazyRowState.scrollToItem(0)
                            runCatching { focusRequesters[0].requestFocus() }
                        }
                    }
                },
            )
        }
        Box(modifier = Modifier.fillMaxWidth()) {
            CompositionLocalProvider(LocalBringIntoViewSpec provides NoScrollBringIntoViewSpec) {
                // clipToBounds keeps cards and the ring inside the row width. Vertically the ring
                // still fits, since it starts at the top padding minus the ring padding (8 − 4 in
                // the example above).
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clipToBounds(),
                ) {
                    // The end padding adds the ring padding, so when the last slot is
                    // right-aligned at max scroll, the ring's right border still falls inside the
                    // clip.
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        state = lazyRowState,
                        contentPadding = PaddingValues(
                            start = rowHorizontalPadding,
                            top = rowVerticalPadding,
                            end = rowHorizontalPadding + selectorHorizontalPadding,
                            bottom = rowVerticalPadding,
                        ),
                        horizontalArrangement = Arrangement.spacedBy(rowItemSpacing),
                        userScrollEnabled = false,
                    ) {
                        // The index is included so items sharing an id and name keep distinct
                        // keys.
                        itemsIndexed(
                            clampedDisplayedItems,
                            key = { index, item -> "" + index + '-' + item.id + '-' + (item.name ?: "") },
                        ) { index, content ->
                            DaltaLinContentCard(
                                content = content,
                                shape = cardShape,
                                modifier = Modifier
                                    .focusRequester(focusRequesters[index])
                                    .focusProperties { canFocus = cardsFocusEnabled && !isBannerRowActive }
                                    .onFocusChanged { focusState ->
                                        if (focusState.isFocused) {
                                            // A focused card leaves chip mode, marks this row
                                            // active and reports its column only when it differs
                                            // from the caller's.
                                            isChipAreaFocused = false
                                            if (lastFocusedCardIndex != index) lastFocusedCardIndex = index
                                            onListFocused()
                                            onRowBecameActive()
                                            if (index != focusedColumn) onFocusedColumnChange(index)
                                        }
                                    }
                                    .onPreviewKeyEvent { event ->
                                        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                                        // All four directions are consumed. Left and Right report
                                        // the new column and also request focus on the neighbour's
                                        // requester directly, and the scroll effect follows the
                                        // reported column.
                                        when (event.key) {
                                            Key.DirectionLeft -> {
                                                if (index == 0) {
                                                    // Left on the first card leaves the row through the
                                                    // drawer callback.
                                                    onOpenDrawerFromFirstItem()
                                                } else {
                                                    onFocusedColumnChange(index - 1)
                                                    runCatching { focusRequesters[index - 1].requestFocus() }
                                                }
                                                true
                                            }
                                            Key.DirectionRight -> {
                                                // Right on the last card continues only when the
                                                // tile exists. Index + 1 is then clampedCount, which
                                                // is the tile's requester.
                                                if (index < clampedCount - 1 || clampedShowViewMore) {
                                                    onFocusedColumnChange(index + 1)
                                                    runCatching { focusRequesters[index + 1].requestFocus() }
                                                }
                                                true
                                            }
                                            Key.DirectionUp -> {
                                                // Up goes to the genre chips when the row has any,
                                                // otherwise to the row above through the caller.
                                                if (genres.isNotEmpty()) {
                                                    isChipAreaFocused = true
                                                    onChipAreaFocused()
                                                    runCatching { genreFocusRequester.requestFocus() }
                                                } else {
                                                    onMoveUp()
                                                }
                                                true
                                            }
                                            Key.DirectionDown -> {
                                                // Down is left to the caller, which picks the next
                                                // row.
                                                onMoveDown()
                                                true
                                            }
                                            else -> false
                                        }
                                    },
                                onClick = { onContentClick(content) },
                            )
                        }
                        // The tile uses requester clampedCount, the slot just after the last card,
                        // and keeps the card focus rules.
                        if (clampedShowViewMore) {
                            item(key = "$rowIndex-${category.id}-view-more") {
                                DaltaLinViewMoreCard(
                                    shape = cardShape,
                                    modifier = Modifier
                                        .focusRequester(focusRequesters[clampedCount])
                                        .focusProperties { canFocus = cardsFocusEnabled && !isBannerRowActive }
                                        .onFocusChanged { focusState ->
                                            if (focusState.isFocused) {
                                                // Focus on the tile updates the same state a card
                                                // does, with clampedCount as the column.
                                                isChipAreaFocused = false
                                                lastFocusedCardIndex = clampedCount
                                                onListFocused()
                                                onRowBecameActive()
                                                if (clampedCount != focusedColumn) onFocusedColumnChange(clampedCount)
                                            }
                                        }
                                        .onPreviewKeyEvent { event ->
                                            if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                                            when (event.key) {
                                                Key.DirectionLeft -> {
                                                    // With no cards the tile is the only slot, so Left
                                                    // leaves through the drawer.
                                                    if (clampedCount == 0) {
                                                        onOpenDrawerFromFirstItem()
                                                    } else {
                                                        onFocusedColumnChange(clampedCount - 1)
                                                        runCatching { focusRequesters[clampedCount - 1].requestFocus() }
                                                    }
                                                    true
                                                }
                                                // The tile is the last slot, so Right is consumed
                                                // and does nothing.
                                                Key.DirectionRight -> true
                                                Key.DirectionUp -> {
                                                    if (genres.isNotEmpty()) {
                                                        isChipAreaFocused = true
                                                        onChipAreaFocused()
                                                        runCatching { genreFocusRequester.requestFocus() }
                                                    } else {
                                                        onMoveUp()
                                                    }
                                                    true
                                                }
                                                Key.DirectionDown -> {
                                                    onMoveDown()
                                                    true
                                                }
                                                else -> false
                                            }
                                        },
                                    onClick = { onViewMoreClick(category) },
                                )
                            }
                        }
                    }
                    // Drawn after the LazyRow inside the clipping box, so the ring paints over the
                    // cards and shares their clip.
                    PinnedRowSelectorRing(
                        lazyRowState,
                        cardWidth,
                        cardHeight,
                        rowSelectorOffsetAnim,
                        selectorAlphaAnim,
                        cornerRadius,
                        selectorHorizontalPadding,
                        selectorVerticalPadding,
                        selectorBorderWidth,
                        rowVerticalPadding,
                    )
                }
            }
        }
    }
}

/**
 * Banner ring. It eases toward offsetX itself through animateDpAsState over 420ms, so callers only
 * set the target. Its width is taken from the first visible banner and its height from the
 * measured card height. It starts one vertical padding above the row top, which shows only because
 * its parents don't clip.
 */
@Composable
private fun PinnedBannerSelectorRing(
    state: LazyListState,
    itemHeightPx: Int,
    offsetX: Dp,
    alphaAnim: Animatable<Float, *>,
    horizontalPadding: Dp,
    verticalPadding: Dp,
    borderWidth: Dp,
) {
    val density = LocalDensity.current
    // A new target during a slide continues from the current value rather than jumping.
    val animatedOffsetX by animateDpAsState(
        targetValue = offsetX,
        animationSpec = tween(durationMillis = 420, easing = SelectorEasing),
        label = "bannerSelectorX",
    )
    val layoutInfo = state.layoutInfo
    // Nothing is drawn until a banner has been laid out and its height measured.
    val firstItem = layoutInfo.visibleItemsInfo.firstOrNull() ?: return
    if (itemHeightPx <= 0) return

    val offsetPx = with(density) { animatedOffsetX.roundToPx() }
    val horizontalPaddingPx = with(density) { horizontalPadding.roundToPx() }
    val verticalPaddingPx = with(density) { verticalPadding.roundToPx() }
    val ringWidth = with(density) { (firstItem.size + horizontalPaddingPx * 2).toDp() }
    // For example, 4px padding on a 300px banner gives a 308px ring that overhangs 4px above and
    // below.
    val ringHeight = with(density) { (verticalPaddingPx * 2 + itemHeightPx).toDp() }

    // The x position uses the same formula as the category ring. The y position is −padding,
    // lifting the ring above the card top.
    Box(
        Modifier
            .offset { IntOffset(layoutInfo.beforeContentPadding + offsetPx - horizontalPaddingPx, -verticalPaddingPx) }
            .width(ringWidth)
            .height(ringHeight)
            .graphicsLayer { alpha = alphaAnim.value }
            .border(borderWidth, SelectorBorderColor, RoundedCornerShape(sws(10)))
    )
}

// Fits the cards (plus the optional "view more" slot) into the available focus requesters.
private fun clampRowItems(
    items: List<ItemDomain>,
    showViewMore: Boolean,
    slotCount: Int,
): Pair<List<ItemDomain>, Boolean> {
    // No requesters means nothing can take focus, so nothing is shown.
    if (slotCount <= 0) {
        return Pair(emptyList(), false)
    }
    val itemCount = items.size
    var withViewMore = showViewMore
    var total = itemCount + (if (withViewMore) 1 else 0)
    if (total > slotCount) {
        // When the slots run out, the tile is dropped. total > slotCount with the tile means
        // slotCount ≤ itemCount, so this check comes out false in that case.
        withViewMore = withViewMore && slotCount > itemCount
        total = itemCount + (if (withViewMore) 1 else 0)
    }
    // For example, 9 items plus the tile with 9 slots keep all 9 items and no tile, while 9 items
    // plus the tile with 5 slots keep 5 items and no tile.
    val keepCount = if (total > slotCount) (slotCount - (if (withViewMore) 1 else 0)).coerceAtLeast(0) else itemCount
    return Pair(items.take(keepCount), withViewMore)
}

/**
 * The whole list of a DaltaLin screen: the banner row (when there are banners), one row per shown
 * category and a skeleton row while the next page loads. Focus and paging stay with the screen:
 * every move and selection is handed back through the callbacks.
 */
@Composable
internal fun DaltaLinContentsList(
    listState: LazyListState,
    bannerItems: List<BannerItemDomain>,
    bannerFocusRequesters: List<FocusRequester>,
    screenState: ScreenState,
    allCategories: List<CategoryDomain>,
    visibleCategories: List<CategoryDomain>,
    categoryFocusRequesters: List<FocusRequester>,
    focusRequesterGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    rowFocusedColumn: SnapshotStateList<Int>,
    coroutineScope: CoroutineScope,
    bannerLazySlotCount: Int,
    focusedBannerColumn: Int,
    activeRowIndex: Int,
    isBannerRowActive: Boolean,
    cardsFocusEnabled: Boolean,
    pendingFocusRestore: Boolean,
    canLoadMore: Boolean,
    isLoadingMore: Boolean,
    displayedRowCount: Int,
    itemsForCategory: (CategoryDomain) -> List<ItemDomain>,
    selectedGenreForCategory: (CategoryDomain) -> String?,
    onGenreSelected: (CategoryDomain, String) -> Unit,
    onBannerFocused: (Int) -> Unit,
    onCardFocused: (Int, Int) -> Unit,
    onMoveFromBannerDown: () -> Unit,
    onMoveVertical: (Int, Int) -> Unit,
    onNavigateToRow: (Int, Int, Boolean) -> Unit,
    onBack: () -> Unit,
    onExitLeft: () -> Unit,
    onContentClick: (String, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?) -> Unit,
    onItemClick: (ItemDomain) -> Unit,
    onOpenViewMore: (String, String, String, String?) -> Unit,
    onOpenSpecialViewMore: (String, String, String, String, String?) -> Unit,
    onLoadMore: (Int) -> Unit,
) {
    // A video plays (a continue-watching entry opens its detail); any other item opens what its type
    // names (bundle, group, genre).
    val openItem: (ItemDomain) -> Unit = { item ->
        if (item.type.equals("VIDEO", ignoreCase = true) || item.isContinueWatching) {
            // Videos and continue-watching entries go to onItemClick.
            onItemClick(item)
        } else {
            // Twelve positional strings. The type defaults to empty, and the item name fills both
            // the third and the last argument.
            onContentClick(
                item.type.orEmpty(),
                item.contentId,
                item.name,
                item.genres?.joinToString(),
                item.description,
                item.images?.horizontalPosterImg,
                item.images?.mastheadLogo,
                item.images?.backgroundImage,
                item.rated?.name,
                item.languages?.joinToString(),
                item.slug,
                item.name
            )
        }
    }
    // Rows are spaced vertically, and the bottom padding leaves space after the last row.
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(shs(32)),
        contentPadding = PaddingValues(bottom = shs(100)),
    ) {
        // The banner row is composed only when there are banners, under a fixed key.
        if (bannerItems.isNotEmpty()) {
            item(key = "sony_liv_banner") {
                // Becoming active re-reports the current banner column, Up from the banner does
                // nothing, and a banner click is converted to a content item and opened like any
                // other item.
                DaltaLinBannerRow(
                    items = bannerItems,
                    focusRequesters = bannerFocusRequesters,
                    focusedColumn = focusedBannerColumn,
                    isBannerRowActive = isBannerRowActive,
                    cardsFocusEnabled = cardsFocusEnabled,
                    onFocusedColumnChange = onBannerFocused,
                    onBannerRowBecameActive = { onBannerFocused(focusedBannerColumn) },
                    onMoveUpFromBanner = {},
                    onMoveDownFromBanner = onMoveFromBannerDown,
                    onListFocused = {},
                    onOpenDrawerFromFirstItem = onExitLeft,
                    onBannerClick = { banner -> openItem(banner.toContentItem()) },
                )
            }
        }
        // A row composes only once the screen has made its focus requesters.
        itemsIndexed(
            visibleCategories,
            key = { index, category -> "$index-${category.name}-${category.slug}" },
        ) { row, category ->
            val requesters = focusRequesterGrid.getOrNull(row) ?: return@itemsIndexed
            // While the banner is active every row gets −1 as its focused row, so none of them
            // shows a ring or positions itself. A missing column defaults to 0.
            DaltaLinContentsList(
                category = category,
                rowIndex = row,
                focusedRow = if (isBannerRowActive) -1 else activeRowIndex,
                focusedColumn = rowFocusedColumn.getOrElse(row) { 0 },
                selectedGenre = selectedGenreForCategory(category),
                focusRequesters = requesters,
                genreFocusRequester = categoryFocusRequesters.getOrElse(row) { FocusRequester() },
                cardsFocusEnabled = cardsFocusEnabled,
                isBannerRowActive = isBannerRowActive,
                onFocusedColumnChange = { column -> onCardFocused(row, column) },
                onSelectedGenreChange = { genre -> onGenreSelected(category, genre) },
                onRowBecameActive = { onCardFocused(row, rowFocusedColumn.getOrElse(row) { 0 }) },
                onMoveUp = { onMoveVertical(row, -1) },
                onMoveDown = { onMoveVertical(row, 1) },
                onListFocused = {},
                onOpenDrawerFromFirstItem = onExitLeft,
                onContentClick = openItem,
                onViewMoreClick = { viewMore ->
                    // A blank name reads "View More"; the logo is the first child's masthead logo.
                    // Special categories open by id and genre, the others by content id.
                    val title = viewMore.name.ifBlank { "View More" }
                    val logo = viewMore.childrens.firstOrNull()?.images?.mastheadLogo.orEmpty()
                    if (viewMore.isSpecialCategory) {
                        // Special categories open by id, with the row's selected genre, or empty
                        // when none is selected.
                        onOpenSpecialViewMore(viewMore.id.toString(), title, logo, selectedGenreForCategory(viewMore).orEmpty(), viewMore.layout)
                    } else {
                        // Other categories need a non-blank content id; without one, the tile's
                        // click does nothing.
                        viewMore.contentId?.takeIf { it.isNotBlank() }?.let { onOpenViewMore(it, title, logo, viewMore.layout) }
                    }
                },
            )
        }
        // The skeleton row appears after the categories only while the next page is loading.
        if (isLoadingMore) {
            item(key = "sony_liv_pagination_skeleton") { CinePlusPaginationSkeletonRow() }
        }
    }
}
