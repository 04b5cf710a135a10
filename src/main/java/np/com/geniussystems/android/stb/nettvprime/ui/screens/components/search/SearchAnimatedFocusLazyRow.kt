/*
 * Shows search hits as a horizontal row for remote-control navigation and keeps its own
 * focusedIndex instead of relying on Compose focus traversal. Left and Right key presses change
 * focusedIndex and scroll the LazyRow. They then push the newly focused hit into
 * SearchViewModel.scrollIndex and into CinePlusViewModel as an image URL and a selected item. Each
 * composed card records its root position in itemPositions, and the first card's position is
 * stored once in SearchViewModel as searchPosition, which places the AnimatedSelector overlay.
 * When isActive changes, two effects wait 300 ms and then restore focus to savedFocusIndex, while
 * shouldScrollToFirst resets the row to index 0.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search

import android.annotation.SuppressLint
import android.util.Log
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import app.daltalin.mapping.ContentMappers
import np.com.geniussystems.android.stb.nettvprime.ui.components.AnimatedSelector
import np.com.geniussystems.android.stb.nettvprime.ui.components.PositionFocusedItemInLazyLayout
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SearchViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.Hit
import np.com.geniussystems.android.stb.networkcall.data.model.search.Source
import np.com.geniussystems.android.stb.nettvprime.utils.getScreenWidth
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
/**
 * Callers may pass their own FocusRequester to focus the whole row from outside. savedFocusIndex
 * is used unclamped for the initial scroll position and clamped to the item range before it is
 * focused.
 */
@SuppressLint("SuspiciousIndentation")
@Composable
fun SearchAnimatedFocusLazyRow(
    items: List<Hit>,
    isActive: Boolean,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onFocusChanged: (Boolean) -> Unit,
    onItemFocused: (Hit, Int) -> Unit,
    savedFocusIndex: Int = 0,
    onItemClicked: (Hit) -> Unit,
    searchViewModel: SearchViewModel,
    cinePlusViewModel: CinePlusViewModel
) {
    // The index of the selected card, which drives key handling, the view-model updates and the
    // selector. Only the effects and the key handler below change it.
    var focusedIndex by remember { mutableIntStateOf(savedFocusIndex) }
    val listState = rememberLazyListState(savedFocusIndex)
    val searchPosition by searchViewModel.searchPosition.collectAsState()
    // Read in the Left handler after its scroll animation returns, so that branch skips the
    // view-model update if a scroll is still running at that moment.
    val isScrollInProgress by remember { derivedStateOf { listState.isScrollInProgress } }
    // Holds one root offset per item index, filled in as cards are laid out.
    var itemPositions by remember { mutableStateOf<List<IntOffset>>(emptyList()) }
    var isInitialOffsetSet by remember { mutableStateOf(false) } // Track if offset has been set
    // Holds one requester per item, rebuilt only when the item count changes. A new list of the
    // same size keeps the old requesters.
    val rowItemFocusRequesters = remember(items.size) {
        List(items.size) { FocusRequester() }
    }
    val scope = rememberCoroutineScope()
    val shouldScrollToFirst by searchViewModel.shouldScrollToFirst

    // Runs each time the flag changes and acts only when it is true. It resets both the shared
    // scrollIndex and focusedIndex to 0, then animates back to the start. The flag is not cleared
    // here.
    LaunchedEffect(shouldScrollToFirst) {
        if (shouldScrollToFirst) {
            searchViewModel.scrollIndex.intValue = 0
            focusedIndex = 0
            listState.animateScrollToItem(searchViewModel.scrollIndex.intValue)
        }
    }

    // Focuses the outer Box after a 300 ms wait, unless a reset to the first item is pending.
    // Because the effect is keyed on isActive, it runs again on every toggle but does nothing when
    // isActive is false.
    LaunchedEffect(isActive) {
        delay(300)
        if (isActive && items.isNotEmpty() && !shouldScrollToFirst) {
            // Clamps a stale saved index, so 7 with 5 items becomes 4.
            val safeIndex = savedFocusIndex.coerceIn(0, items.lastIndex)
            focusedIndex = safeIndex
            // A failed focus request is logged and swallowed, so the effect continues without
            // crashing the composition.
            try {
                focusRequester.requestFocus()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("SearchFocusRequester", "${e}")
            }
        }
    }

    // The Box is focusable so the outer requester has a target, and hasFocus also reports true
    // while a child card holds focus.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .onFocusChanged { onFocusChanged(it.hasFocus) }
            .focusable(interactionSource = remember { MutableInteractionSource() })
            .padding(bottom = 20.shdp)
    ) {
        PositionFocusedItemInLazyLayout(
            fraction = 0.125f,
            offset = 0.5f
        ) {
            // Triggered like the effect above, but it ignores shouldScrollToFirst. It focuses the
            // card's own requester, jumps the list without animation, and reports the restored hit
            // through onItemFocused.
            LaunchedEffect(isActive) {
                delay(300)
                if (isActive && items.isNotEmpty()) {
                    focusedIndex = savedFocusIndex.coerceIn(0, items.lastIndex)
                    try {
                        if (rowItemFocusRequesters.isNotEmpty()) {
                            // The index is in range because rowItemFocusRequesters has one entry
                            // per item when the sizes match.
                            rowItemFocusRequesters[focusedIndex].requestFocus()
                        }
                    } catch (e: Exception) {
                        // A failed focus request is ignored
                        "exception at $focusedIndex :: ${e.message}"
                    }
                    listState.scrollToItem(focusedIndex)
                    onItemFocused(items[focusedIndex], focusedIndex)
                }
            }

            LazyRow(
                state = listState,
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(start = 20.swdp, end = getScreenWidth() - 190.swdp)
            ) {
                itemsIndexed(items) { index, item ->

                    val itemRequester = if (index < rowItemFocusRequesters.size) {
                        rowItemFocusRequesters[index]
                    } else {
                        remember { FocusRequester() }
                    }

                    Box(
                        modifier = Modifier
                            .focusRequester(itemRequester)
                            .onPreviewKeyEvent { keyEvent ->
                                if (keyEvent.type == KeyEventType.KeyDown) {
                                    when {
                                        // Right is consumed even at the last item, so focus never
                                        // leaves the row to the right. For example, with 3 items
                                        // and focusedIndex 2, nothing moves.
                                        keyEvent.key == Key.DirectionRight -> {
                                            if (focusedIndex < items.size - 1) {
                                                focusedIndex++
                                                scope.launch {
                                                    listState.animateScrollToItem(focusedIndex)
                                                    // Yields once after the animation before writing the
                                                    // shared index and updating the selected content.
                                                    yield()
                                                    searchViewModel.scrollIndex.intValue = focusedIndex
                                                    val source: Source? = items[focusedIndex].source
                                                    source?.image?.let {
                                                        cinePlusViewModel.setItemImageUrl(it)
                                                    }
                                                    cinePlusViewModel.selectItem(ContentMappers.searchHitToItem(items[focusedIndex]))
                                                }
                                            }
                                            true // Stay in app
                                        }
                                        // At index 0 this branch does not match, so Left falls
                                        // through to false and default focus handling may move
                                        // focus out of the row.
                                        keyEvent.key == Key.DirectionLeft && focusedIndex > 0 -> {
                                            focusedIndex--
                                            scope.launch {
                                                listState.animateScrollToItem(focusedIndex)
                                                if (!isScrollInProgress) {
                                                    searchViewModel.scrollIndex.intValue = focusedIndex
                                                    val source: Source? = items[focusedIndex].source
                                                    source?.image?.let {
                                                        cinePlusViewModel.setItemImageUrl(it)
                                                    }
                                                    cinePlusViewModel.selectItem(ContentMappers.searchHitToItem(items[focusedIndex]))
                                                }
                                            }
                                            true // Stay in app
                                        }
                                        // Down is always consumed, so focus cannot move below the
                                        // row from a card.
                                        keyEvent.key == Key.DirectionDown -> true // Consume event
                                        else -> false // Not a relevant key, allow default handling
                                    }
                                } else {
                                    // Key-up events are never consumed.
                                    false
                                }
                            }
                            .aspectRatio(16f / 8f)
                            .onGloballyPositioned { coordinates ->
                                val position = coordinates.positionInRoot()
                                // Rounds the float root position to whole pixels for IntOffset.
                                val offset = IntOffset(position.x.roundToInt(), position.y.roundToInt())
                                // Records the first card's position only when neither this row nor
                                // the view model has one yet.
                                if (index == 0 && !isInitialOffsetSet && searchViewModel.searchPosition.value == null) {
                                    searchViewModel.setSearchPosition(offset) // Set offset only once
                                    isInitialOffsetSet = true // Ensure offset is set only once
                                }
                                // Collect the offsets for all items
                                val positions = itemPositions.toMutableList()
                                // Appends when the index is past the end of the list, and
                                // otherwise overwrites that slot.
                                if(index >= positions.size){
                                    positions.add(offset)
                                }else{
                                    positions[index] = offset
                                }
                                // Assigning a new list, rather than mutating the old one, is what
                                // triggers recomposition of the selector condition.
                                itemPositions = positions
                            }
                    ) {
                        // Before notifying the caller, a click sets the image URL and the selected
                        // item from the hit at focusedIndex.
                        SearchLandscapeCard(
                            item = item,
                            onItemClicked = {
                                val source: Source? = items[focusedIndex].source
                                // Retrieve image URL from source and set it
                                source?.image?.let {
                                    cinePlusViewModel.setItemImageUrl(it)
                                }
                                // Set the selected item
                                cinePlusViewModel.selectItem(ContentMappers.searchHitToItem(items[focusedIndex]))
                                // Notify the click
                                onItemClicked(items[focusedIndex])
                            }
                        )
                    }
                }
            }

            // Positioned from searchPosition, the first card's offset. It is shown only while the
            // row is active and focusedIndex falls inside the collected positions.
            AnimatedSelector(
                searchPosition,
                isActive && itemPositions.isNotEmpty() && focusedIndex != -1 && focusedIndex < itemPositions.size,
                horizontalGap = 4.swdp,
                verticalGap = 4.shdp
            )
        }
    }
}
