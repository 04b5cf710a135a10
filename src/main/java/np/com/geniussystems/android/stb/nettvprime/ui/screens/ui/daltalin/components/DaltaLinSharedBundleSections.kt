/*
 * Builds the D-pad driven parts of a TV bundle screen in Compose: a pill tab row that switches
 * between Episodes and Explore, an episode list with a focus ring that slides over it, an
 * empty-state card, a loading placeholder row and the text formatters for episode dates and
 * durations. The caller owns the episode items, the selected tab and the focused episode index.
 * These composables keep only local focus and position state and report changes back through their
 * callbacks. In the episode list, arrow keys change an index, and one effect turns that index into
 * a scroll distance and a ring offset. Nearing the end of the list asks the caller for another
 * page, which then shows as a placeholder row until it arrives.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import domain.ItemDomain

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs

import kotlinx.coroutines.flow.first

import np.com.geniussystems.android.stb.nettvprime.ui.components.SkeletonBlock
import np.com.geniussystems.android.stb.nettvprime.ui.components.ThumbnailImage
import theme.FocusRingColor
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * Both the ring's slide and the list's scroll use this curve with the same 420 ms duration, so
 * they start and settle together. The control points start the motion fast and ease it into its
 * stop.
 */
private val episodeSelectorEasing = CubicBezierEasing(0f, 0f, 0.2f, 1f)
/**
 * The ring returns to this top offset whenever the item list changes or becomes empty.
 */
private val initialSelectorTopDp = 0.dp
/**
 * SimpleDateFormat keeps mutable parse state and isn't thread-safe, so each thread gets its own
 * instance. Locale.ENGLISH keeps the month abbreviations the same whatever the device language.
 */
private val episodeDateFormatter = ThreadLocal.withInitial {
    SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
}
/**
 * Used above the tabs and on both sides of the divider under them.
 */
private val tabSpacing = 16.dp

/**
 * The list can't be scrolled by the user. Each scroll comes from animateScrollBy in the effect
 * below, driven by a focus index rather than by focus on the rows. The LazyColumn is the single
 * focus target, and only the first entry of focusRequesters is used. Up at the top hands control
 * back through onBackToMasthead. Down at the bottom asks for more items. The ring is drawn over
 * the list at an animated offset.
 */
@Composable
internal fun EpisodesTabContent(
    items: List<ItemDomain>,
    focusRequesters: List<FocusRequester>,
    focusedEpisodeIndex: Int,
    showSelectorRing: Boolean,
    isLoadingMore: Boolean,
    onFocusedEpisodeIndexChange: (Int) -> Unit,
    onLoadMore: () -> Unit,
    onBackToMasthead: () -> Unit,
    onSelect: (ItemDomain) -> Unit
) {
    val density = LocalDensity.current
    val lazyListState = rememberLazyListState()
    val thumbnailWidth = sws(200)
    val thumbnailHeight = sws(112)
    val rowSpacing = sws(16)
    val selectorHorizontalPadding = sws(4)
    val selectorVerticalPadding = sws(4)
    val selectorBorderWidth = sws(2)
    // A slot is the thumbnail plus the ring's vertical padding on both sides, so the ring drawn
    // around a thumbnail fills exactly one row's height.
    val itemSlotHeight = thumbnailHeight + selectorVerticalPadding + selectorVerticalPadding
    val itemSpacing = sws(8)
    val thumbnailShape = RoundedCornerShape(sws(8))
    val selectorCornerRadius = sws(12)

    // The remember key resets the index whenever a new list arrives. It is clamped to
    // 0..lastIndex, and an empty list gives the range 0..0. Example: an incoming index of 12 with
    // 5 items becomes 4.
    var focusedIndex by remember(items) {
        mutableIntStateOf(focusedEpisodeIndex.coerceIn(0, maxOf(items.lastIndex, 0)))
    }
    // Target top of the ring relative to the list's top edge, in dp. The animated value below
    // follows it over 420 ms.
    var selectorTopDp by remember(items) {
        mutableStateOf(initialSelectorTopDp)
    }
    val selectorSpec = remember {
        tween<Dp>(durationMillis = 420, easing = episodeSelectorEasing)
    }
    val animatedSelectorTopDp by animateDpAsState(
        targetValue = selectorTopDp,
        animationSpec = selectorSpec,
        label = "episodeSelectorTop"
    )

    // On the last item, Down doesn't move focus and requests another page instead. On an empty
    // list it does nothing.
    fun moveFocusDown() {
        if (items.isNotEmpty() && focusedIndex < items.lastIndex) {
            focusedIndex += 1
            onFocusedEpisodeIndexChange(focusedIndex)
        } else if (items.isNotEmpty()) {
            onLoadMore()
        }
    }

    // At index 0, Up leaves the list through onBackToMasthead and reports no index change.
    fun moveFocusUp() {
        if (focusedIndex <= 0) {
            onBackToMasthead()
            return
        }
        focusedIndex -= 1
        onFocusedEpisodeIndexChange(focusedIndex)
    }

    // All rows have the same height, so one step in pixels (slot plus gap) turns an index into a
    // content offset.
    val itemSlotHeightPx = with(density) { itemSlotHeight.toPx() }
    val spacingPx = with(density) { itemSpacing.toPx() }
    val itemStepPx = itemSlotHeightPx + spacingPx
    // Matches the bottom content padding of one slot given to the LazyColumn, so the last row can
    // scroll up past the bottom edge.
    val bottomPaddingPx = with(density) { itemSlotHeight.toPx() }
    // Reading the viewport height here restarts the effect whenever the list gets laid out or
    // resized.
    val viewportHeightPx = lazyListState.layoutInfo.viewportSize.height
    // Restarts on each focus move, list size change or layout change. Cancelling a running restart
    // also cancels any scroll animation still in progress.
    LaunchedEffect(focusedIndex, items.size, itemSlotHeightPx, spacingPx, bottomPaddingPx, viewportHeightPx) {
        if (items.isEmpty()) {
            selectorTopDp = initialSelectorTopDp
            return@LaunchedEffect
        }
        // Before the first layout the viewport height is 0, which would make the maximum scroll
        // equal the full content height. The effect suspends until a real height is measured.
        if (lazyListState.layoutInfo.viewportSize.height == 0) {
            snapshotFlow { lazyListState.layoutInfo.viewportSize.height }.first { it > 0 }
        }
        // Scroll as far as the list allows; the selector ring moves down for what is left.
        val currentViewportHeightPx = lazyListState.layoutInfo.viewportSize.height.toFloat()
        // Content height is all slots, the gaps between them and the bottom padding, minus the
        // viewport. Example: 10 items, 120 px slots, 8 px gaps, 120 px padding and a 600 px
        // viewport give 1200 + 72 + 120 − 600 = 792 px.
        val maxScrollPx = (
            items.size * itemSlotHeightPx +
                (items.size - 1).coerceAtLeast(0) * spacingPx +
                bottomPaddingPx - currentViewportHeightPx
            ).coerceAtLeast(0f)
        // With the numbers above, index 3 gives a top of 384 px, within 792, so the list scrolls
        // and the ring stays at 0. Index 8 gives 1024 px, so the scroll stops at 792 and the ring
        // moves down 232 px.
        val focusedTopPx = focusedIndex * itemStepPx
        val targetScrollPx = focusedTopPx.coerceAtMost(maxScrollPx)
        val selectorOffsetPx = (focusedTopPx - targetScrollPx).coerceAtLeast(0f)
        selectorTopDp = with(density) { selectorOffsetPx.toDp() }
        // The current scroll is rebuilt from the first visible index times the fixed step, plus
        // its offset. This holds only while every row is one slot tall and the list has no top
        // padding.
        val scrollDelta = targetScrollPx -
            (lazyListState.firstVisibleItemIndex * itemStepPx + lazyListState.firstVisibleItemScrollOffset)
        // Skips animating for sub-pixel differences left by rounding.
        if (abs(scrollDelta) > 0.5f) {
            lazyListState.animateScrollBy(
                scrollDelta,
                tween(durationMillis = 420, easing = episodeSelectorEasing)
            )
        }
    }
    // Copies an index set by the caller into the local state, clamped the same way, so that
    // outside changes move the list and the ring.
    LaunchedEffect(focusedEpisodeIndex) {
        val clampedIndex = focusedEpisodeIndex.coerceIn(0, maxOf(items.lastIndex, 0))
        if (clampedIndex != focusedIndex) {
            focusedIndex = clampedIndex
        }
    }
    // Prefetch starts once focus is within the last five items. With 20 items, indices 15 to 19
    // trigger it. With 5 or fewer items, every index does. It runs again when the size changes, so
    // onLoadMore can be called more than once while focus stays near the end.
    LaunchedEffect(focusedIndex, items.size) {
        if (items.isNotEmpty() && focusedIndex >= maxOf(items.lastIndex - 4, 0)) {
            onLoadMore()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Lets the caller move focus into the list through its first requester. The fallback keeps
        // the modifier valid when the caller passes no requesters.
        val firstFocusRequester = focusRequesters.firstOrNull() ?: remember { FocusRequester() }
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .focusRequester(firstFocusRequester)
                .onFocusChanged {
                    // When focus re-enters the list, the caller is told the index the ring is on.
                    if (it.hasFocus) onFocusedEpisodeIndexChange(focusedIndex)
                }
                .onPreviewKeyEvent { false }
                .focusable()
                .onKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                    // Up and Down are always consumed, even at the ends, so the focus system never
                    // moves focus out on its own. Leaving the list goes only through
                    // onBackToMasthead. Enter on an index with no item does nothing.
                    when (event.key) {
                        Key.DirectionUp -> {
                            moveFocusUp()
                            true
                        }
                        Key.DirectionDown -> {
                            moveFocusDown()
                            true
                        }
                        Key.Enter, Key.DirectionCenter -> {
                            items.getOrNull(focusedIndex)?.let(onSelect)
                            true
                        }
                        else -> false
                    }
                },
            state = lazyListState,
            contentPadding = PaddingValues(
                start = sws(24),
                end = sws(24),
                bottom = itemSlotHeight
            ),
            verticalArrangement = Arrangement.spacedBy(itemSpacing),
            userScrollEnabled = false
        ) {
            // The index is part of the key, so keys stay unique, as LazyColumn requires, even if
            // two episodes share an id and contentId.
            itemsIndexed(
                items,
                key = { index, item -> "episode-$index-${item.id}-${item.contentId.orEmpty()}" }
            ) { _, episode ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(itemSlotHeight),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(rowSpacing)
                ) {
                    // The model is null when an episode has no images, so the thumbnail gets no
                    // picture.
                    ThumbnailImage(
                        model = episode.images?.horizontalPosterImg,
                        contentDescription = episode.name,
                        modifier = Modifier
                            .width(thumbnailWidth)
                            .height(thumbnailHeight)
                            .clip(thumbnailShape)
                    )
                    Column(
                        modifier = Modifier.height(thumbnailHeight),
                        verticalArrangement = Arrangement.spacedBy(sws(8))
                    ) {
                        Text(
                            text = episode.name ?: "",
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // formatEpisodeDate never returns null, so the date part is always
                        // present, as "N/A" when unreadable. The duration is left out when missing
                        // or not positive. Example: no date and 3725 seconds give "N/A | 62 mins".
                        Text(
                            text = listOfNotNull(
                                formatEpisodeDate(episode.releaseDate),
                                episode.duration?.toInt()?.takeIf { it > 0 }?.let(::formatDuration)
                            ).joinToString(" | "),
                            color = Color.White.copy(alpha = 0.78f),
                            fontSize = 13.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            text = episode.description.orEmpty(),
                            color = Color.White.copy(alpha = 0.76f),
                            fontSize = 14.sp,
                            lineHeight = 20.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
            // The placeholder is an extra row after the items. It is not in items, so the focus
            // index can't reach it.
            if (isLoadingMore) {
                item(key = "episode_pagination_skeleton") {
                    EpisodePaginationSkeletonItem(
                        thumbnailWidth = thumbnailWidth,
                        thumbnailHeight = thumbnailHeight,
                        rowHeight = itemSlotHeight,
                        spacing = rowSpacing
                    )
                }
            }
        }

        // Composed after the list in the Box, so it draws on top of the rows.
        if (showSelectorRing) {
            PinnedEpisodeSelectorRing(
                top = animatedSelectorTopDp,
                selectorItemWidth = thumbnailWidth,
                selectorItemHeight = thumbnailHeight,
                horizontalInset = sws(24),
                selectorHorizontalPadding = selectorHorizontalPadding,
                selectorVerticalPadding = selectorVerticalPadding,
                selectorBorderWidth = selectorBorderWidth,
                selectorCornerRadius = selectorCornerRadius
            )
        }
    }
}

/**
 * Each dimension is rounded to whole pixels before the sizes are added up, so the ring lands on
 * the same pixel grid as the row it surrounds. It has a border and no fill, so the thumbnail under
 * it stays visible. The offset is applied in a lambda, so a changing top only moves the ring and
 * doesn't change its size.
 */
@Composable
private fun PinnedEpisodeSelectorRing(
    top: Dp,
    selectorItemWidth: Dp,
    selectorItemHeight: Dp,
    horizontalInset: Dp,
    selectorHorizontalPadding: Dp,
    selectorVerticalPadding: Dp,
    selectorBorderWidth: Dp,
    selectorCornerRadius: Dp
) {
    val density = LocalDensity.current
    val topPx = with(density) { top.roundToPx() }
    val horizontalInsetPx = with(density) { horizontalInset.roundToPx() }
    val horizontalPaddingPx = with(density) { selectorHorizontalPadding.roundToPx() }
    val verticalPaddingPx = with(density) { selectorVerticalPadding.roundToPx() }
    val itemWidthPx = with(density) { selectorItemWidth.roundToPx() }
    val itemHeightPx = with(density) { selectorItemHeight.roundToPx() }
    // Ring width is the thumbnail width plus the horizontal padding on each side. Its height works
    // out to the slot height.
    val width = with(density) { (itemWidthPx + horizontalPaddingPx * 2).toDp() }
    val height = with(density) { (itemHeightPx + verticalPaddingPx * 2).toDp() }

    Box(
        modifier = Modifier
            .offset {
                // Rows start at the horizontal inset, so shifting left by the padding centres the
                // ring around the thumbnail.
                IntOffset(
                    x = horizontalInsetPx - horizontalPaddingPx,
                    y = topPx
                )
            }
            .width(width)
            .height(height)
            .border(
                width = selectorBorderWidth,
                color = FocusRingColor,
                shape = RoundedCornerShape(selectorCornerRadius)
            )
    )
}

/**
 * A rounded card with an icon tile and a title and subtitle, for tabs that have nothing to show.
 */
@Composable
internal fun DaltaLinTabEmptyState(
    @DrawableRes iconRes: Int,
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier
) {
    // The first padding is the margin outside the card. The padding after the clip, background and
    // border is the space inside the card around its content.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = sws(24), vertical = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White.copy(alpha = 0.06f))
            .border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(16.dp))
            .padding(horizontal = sws(20), vertical = sws(20))
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(sws(14))
        ) {
            Box(
                modifier = Modifier
                    .size(sws(44))
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White.copy(alpha = 0.08f)),
                contentAlignment = Alignment.Center
            ) {
                // Unspecified tint draws the drawable in its own colours. A null description marks
                // the icon as decorative next to the text.
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(sws(24)),
                    tint = Color.Unspecified
                )
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(sws(6))
            ) {
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = sfs(18f),
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = subtitle,
                    color = Color.White.copy(alpha = 0.76f),
                    fontSize = sfs(14f),
                    lineHeight = sfs(20f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
            }
        }
    }
}

/**
 * Two pill tabs with three looks each. A focused tab is white with black text. The selected tab,
 * while tabs or list are active but focus is elsewhere, is black with a white outline. Otherwise
 * the tab is transparent. Focus on a tab selects it, Left and Right move focus between tabs
 * through the requesters, and Up, Down and Enter go to the caller.
 */
@Composable
internal fun BundleTabsRow(
    showEpisodesTab: Boolean,
    selectedTab: BundleTab,
    isTabAreaActive: Boolean,
    onEpisodesSelected: () -> Unit,
    onExploreSelected: () -> Unit,
    episodesFocusRequester: FocusRequester,
    exploreFocusRequester: FocusRequester,
    canFocusTabs: Boolean,
    isTabsOrListActive: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit
) {
    // Local focus flags kept only for styling. The selected tab itself comes from selectedTab.
    var hasEpisodesTabFocus by remember { mutableStateOf(false) }
    var isExploreTabFocused by remember { mutableStateOf(false) }
    // Requires showEpisodesTab, so a stale focus flag can't style a tab that isn't composed.
    val episodesSelected = showEpisodesTab && hasEpisodesTabFocus
    // Selected but not focused; shown only while the tab area or list is active.
    val episodesFilterOnly = isTabsOrListActive && selectedTab == BundleTab.EPISODES
    val episodesFocusedBg = when {
        episodesSelected -> Color.White
        episodesFilterOnly -> Color.Black
        else -> Color.Transparent
    }
    val episodesFocusedContent = if (episodesSelected) Color.Black else Color.White
    // The outline appears only in the selected-but-unfocused state. A focused tab relies on its
    // white fill.
    val episodesFocusedBorder = if (!episodesSelected && episodesFilterOnly) {
        Modifier.border(1.dp, Color.White, RoundedCornerShape(99.dp))
    } else {
        Modifier
    }
    val exploreSelected = isExploreTabFocused
    val exploreFilterOnly = isTabsOrListActive && selectedTab == BundleTab.EXPLORE
    val exploreFocusedBg = when {
        exploreSelected -> Color.White
        exploreFilterOnly -> Color.Black
        else -> Color.Transparent
    }
    val exploreFocusedContent = if (exploreSelected) Color.Black else Color.White
    val exploreFocusedBorder = if (!exploreSelected && exploreFilterOnly) {
        Modifier.border(1.dp, Color.White, RoundedCornerShape(99.dp))
    } else {
        Modifier
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = sws(24),
                top = tabSpacing,
                end = sws(24),
                bottom = 8.dp
            )
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The Episodes tab is composed only when showEpisodesTab is true. Otherwise
            // Explore is the only tab.
            if (showEpisodesTab) {
                // The preview handler runs before onKeyEvent and swallows Left here, so the focus
                // system can't move focus off the left edge. When canFocusTabs is false the tab
                // can't take focus, and its key handlers don't run.
                Text(
                    text = "Episodes",
                    modifier = Modifier
                        .focusRequester(episodesFocusRequester)
                        .then(episodesFocusedBorder)
                        .background(
                            color = episodesFocusedBg,
                            shape = RoundedCornerShape(99.dp)
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .onFocusChanged {
                            // Gaining focus alone selects the tab, so moving onto it selects it
                            // even without Enter.
                            hasEpisodesTabFocus = it.hasFocus
                            if (it.hasFocus) onEpisodesSelected()
                        }
                        .onPreviewKeyEvent { keyEvent ->
                            // The Episodes tab is the leftmost one; keep focus here.
                            showEpisodesTab &&
                                keyEvent.type == KeyEventType.KeyDown &&
                                keyEvent.key == Key.DirectionLeft
                        }
                        .focusable(enabled = canFocusTabs)
                        .onKeyEvent { keyEvent ->
                            if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                            when (keyEvent.key) {
                                Key.DirectionRight -> {
                                    // Explore is selected before focus moves. Its focus listener
                                    // then selects it again, so the caller receives repeated
                                    // selection calls. requestFocus throws when its requester
                                    // isn't attached, and runCatching keeps that from escaping the
                                    // key handler.
                                    onExploreSelected()
                                    runCatching { exploreFocusRequester.requestFocus() }
                                    true
                                }
                                // Up and Down go to the caller and are consumed, so the focus
                                // system doesn't pick a target itself.
                                Key.DirectionDown -> {
                                    onMoveDown()
                                    true
                                }
                                Key.DirectionUp -> {
                                    onMoveUp()
                                    true
                                }
                                Key.Enter, Key.DirectionCenter -> {
                                    // If isTabAreaActive is false, Enter first moves down and
                                    // then selects the tab.
                                    if (!isTabAreaActive) {
                                        onMoveDown()
                                    }
                                    onEpisodesSelected()
                                    true
                                }
                                else -> false
                            }
                        },
                    color = episodesFocusedContent,
                    fontWeight = FontWeight.Bold
                )
            }

            // Mirrors the Episodes tab. When Episodes isn't shown, the preview handler here blocks
            // Left instead.
            Text(
                text = "Explore",
                modifier = Modifier
                    .focusRequester(exploreFocusRequester)
                    .then(exploreFocusedBorder)
                    .background(
                        color = exploreFocusedBg,
                        shape = RoundedCornerShape(99.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .onFocusChanged {
                        // As with Episodes, gaining focus alone selects Explore.
                        isExploreTabFocused = it.hasFocus
                        if (it.hasFocus) onExploreSelected()
                    }
                    .onPreviewKeyEvent { keyEvent ->
                        // Without an Episodes tab, Explore is the leftmost one; keep focus here.
                        !showEpisodesTab &&
                            keyEvent.type == KeyEventType.KeyDown &&
                            keyEvent.key == Key.DirectionLeft
                    }
                    .focusable(enabled = canFocusTabs)
                    .onKeyEvent { keyEvent ->
                        if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                        when (keyEvent.key) {
                            // Consumed even without an Episodes tab, so Left never moves focus
                            // away.
                            Key.DirectionLeft -> {
                                if (showEpisodesTab) {
                                    onEpisodesSelected()
                                    runCatching { episodesFocusRequester.requestFocus() }
                                }
                                true
                            }
                            Key.DirectionDown -> {
                                onMoveDown()
                                true
                            }
                            Key.DirectionUp -> {
                                onMoveUp()
                                true
                            }
                            // Same as Enter on Episodes: it moves down first when the tab area
                            // isn't active, then selects Explore.
                            Key.Enter, Key.DirectionCenter -> {
                                if (!isTabAreaActive) {
                                    onMoveDown()
                                }
                                onExploreSelected()
                                true
                            }
                            else -> false
                        }
                    },
                color = exploreFocusedContent,
                fontWeight = FontWeight.Bold
            )
        }
        // Equal gaps around a 1 dp divider separate the tabs from the content below.
        Spacer(modifier = Modifier.height(tabSpacing))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color.White.copy(alpha = 0.18f))
        )
        Spacer(modifier = Modifier.height(tabSpacing))
    }
}

/**
 * Uses the episode row's thumbnail size, row height and gap, so the placeholder fills exactly one
 * slot. Its four bars roughly match the title, the metadata line and two description lines.
 */
@Composable
internal fun EpisodePaginationSkeletonItem(
    thumbnailWidth: Dp,
    thumbnailHeight: Dp,
    rowHeight: Dp,
    spacing: Dp
) {
    val thumbnailShape = RoundedCornerShape(sws(8))
    val lineShape = RoundedCornerShape(6.dp)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(rowHeight),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing)
    ) {
        SkeletonBlock(
            modifier = Modifier.width(thumbnailWidth).height(thumbnailHeight),
            shape = thumbnailShape
        )
        Column(
            modifier = Modifier.height(thumbnailHeight),
            verticalArrangement = Arrangement.spacedBy(sws(8))
        ) {
            SkeletonBlock(modifier = Modifier.width(sws(220)).height(sws(20)), shape = lineShape)
            SkeletonBlock(modifier = Modifier.width(sws(150)).height(sws(14)), shape = lineShape)
            SkeletonBlock(modifier = Modifier.width(sws(300)).height(sws(14)), shape = lineShape)
            SkeletonBlock(modifier = Modifier.width(sws(260)).height(sws(14)), shape = lineShape)
        }
    }
}

// Formats an epoch-millis string as a date, or "N/A" when it can't be parsed.
internal fun formatEpisodeDate(value: String?): String {
    // Accepts only an epoch-millisecond number in text form. A null or non-numeric value gives
    // "N/A" at once.
    val millis = value?.toLongOrNull() ?: return "N/A"
    // Formats in the device's default time zone. Any failure in formatting also falls back to
    // "N/A".
    return runCatching {
        episodeDateFormatter.get()?.format(Date(millis)) ?: "N/A"
    }.getOrDefault("N/A")
}

/**
 * Whole minutes, truncated, with no hours. Examples: 1 gives "1 sec", 59 gives "59 secs", 119
 * gives "1 min" and 3600 gives "60 mins". Zero and negative values take the seconds branch, though
 * the episode row passes only positive values.
 */
internal fun formatDuration(seconds: Int): String {
    return if (seconds < 60) {
        "$seconds ${if (seconds == 1) "sec" else "secs"}"
    } else {
        val minutes = seconds / 60
        "$minutes ${if (minutes == 1) "min" else "mins"}"
    }
}
