/*
 * Renders one entry of a horizontal lazy row as a focusable card. The Box sends key presses to a
 * KeyNavigationHandler, takes focus through the requester at the same index, and reports its
 * layout position to an ItemPositionTracker. In portrait it shows a ViewMoreCard with an
 * ItemClickHandler; otherwise it shows an ItemCard with an ItemSelectHandler. The delegates are
 * passed as state holders, so the handlers and the caller read and write the same focused index,
 * clicked item, key time and position values.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntOffset
import domain.CinePlusItem
import kotlinx.coroutines.CoroutineScope
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import theme.ItemCardColor
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

@Composable
fun LazyItemScope.AnimatedFocusLazyRowItemContent(
    index: Int,
    items: List<CinePlusItem>,
    displayItems: List<CinePlusItem>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    onItemFocused: (CinePlusItem, Int) -> Unit,
    rowItemFocusRequesters: List<FocusRequester>,
    homeViewModel: HomeViewModel,
    keyDelay: Long,
    lastKeyEventTimeDelegate: MutableState<Long>,
    focusedIndexDelegate: MutableIntState,
    isScrollInProgressDelegate: State<Boolean>,
    backPressedDelegate: MutableState<Boolean>,
    isInitialOffsetSetDelegate: MutableState<Boolean>,
    itemPositionsDelegate: MutableState<List<IntOffset>>,
    isPortrait: Boolean,
    onViewMoreClicked: (Int) -> Unit,
    clickedItemDelegate: MutableState<CinePlusItem?>
) {
    // The card content comes from items, but the handlers get displayItems, so index must be valid
    // in items.
    val item = items[index]
    Box(
        modifier = Modifier
            .onKeyEvent(
                remember(displayItems, coroutineScope, listState, onItemFocused) {
                    KeyNavigationHandler(
                        keyDelay,
                        displayItems,
                        coroutineScope,
                        lastKeyEventTimeDelegate,
                        focusedIndexDelegate,
                        listState,
                        onItemFocused,
                        isScrollInProgressDelegate,
                        backPressedDelegate
                    )
                }
            )
            .focusRequester(rowItemFocusRequesters[index])
            .aspectRatio(2.0F)
            .onGloballyPositioned(
                remember(index, homeViewModel) {
                    ItemPositionTracker(
                        index,
                        homeViewModel,
                        isInitialOffsetSetDelegate,
                        itemPositionsDelegate
                    )
                }
            )
    ) {
        // Portrait and landscape differ in card type, card size and the kind of click handler.
        if (isPortrait) {
            val cardModifier = Modifier
                .width(sws(120))
                .height(shs(160))
            val onClick = remember(displayItems, onViewMoreClicked) {
                ItemClickHandler(
                    displayItems,
                    onViewMoreClicked,
                    focusedIndexDelegate,
                    clickedItemDelegate
                )
            }
            // The position is passed one-based, so the first item shows as 1.
            ViewMoreCard(item, index + 1, onClick, cardModifier, ItemCardColor)
        } else {
            val cardModifier = Modifier
                .width(sws(196))
                .height(shs(100))
            // True when the currently focused entry is the "view more" placeholder
            val isViewMore = displayItems[focusedIndexDelegate.intValue].id == "view_more"
            // Reading focusedIndexDelegate.intValue during composition recomposes this card
            // whenever focus moves; the value must be a valid index into displayItems.
            val onClick = remember(displayItems, onViewMoreClicked) {
                ItemSelectHandler(
                    displayItems,
                    onViewMoreClicked,
                    focusedIndexDelegate,
                    clickedItemDelegate
                )
            }
            ItemCard(item, onClick, cardModifier, ItemCardColor, 1.6F, isViewMore)
        }
    }
}
