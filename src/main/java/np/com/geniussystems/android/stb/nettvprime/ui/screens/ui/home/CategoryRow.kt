/*
 * Renders one home row as a titled horizontal list of cards, and hands every focus, click and key
 * event to small handler objects. The handlers are remembered per category and row index, so their
 * captured arguments stay fixed until those keys change. The parent's pending trailer runnable
 * flows down into `pendingState`, which the focus handler shares. After a card gains focus, the
 * value in that state goes back up through `onPendingRunnableChange`. The view model's per-row
 * selected index decides which card gets focus when the row does.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import android.os.Handler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import domain.Category
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.ui.components.CategoriesListRowTitle
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import theme.FocusBorderColor
import theme.ItemCardColor

/**
 * One home row: its title and its titles as cards. The row's requester focuses the remembered item;
 * a focused card schedules its trailer through [ItemFocusHandler], ENTER opens it through
 * [ItemClickHandler] ("view_more" cards through [RowClickHandler]), and row focus updates the
 * featured item through [FocusChangeHandler].
 */
@Composable
fun CategoryRow(
    category: Category,
    rowIndex: Int,
    categories: List<Category>,
    listState: LazyListState,
    focusRequester: FocusRequester,
    isActiveRow: Boolean,
    cinePlusViewModel: CinePlusViewModel,
    homeViewModel: HomeViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    handler: Handler,
    pendingRunnable: Runnable?,
    onPendingRunnableChange: (Runnable?) -> Unit,
    onItemClick: (String) -> Unit,
    onViewMoreCategory: (Int, String) -> Unit
) {
    // Created once but overwritten on every recomposition with the parent's value. The remembered
    // `ItemFocusHandler`, which keeps this same state object, therefore always sees the latest
    // runnable without being rebuilt.
    val pendingState = remember { mutableStateOf(pendingRunnable) }
    pendingState.value = pendingRunnable
    // Handlers are rebuilt only when `category` or `rowIndex` change. A new `onItemClick` or
    // `onViewMoreCategory` lambda alone is not picked up until then.
    val onItemFocused = remember(category, rowIndex) {
        ItemFocusHandler(cinePlusViewModel, handler, homeViewModel, rowIndex, pendingState)
    }
    val onItemClicked = remember(category, rowIndex) {
        ItemClickHandler(cinePlusViewModel, category, homeViewModel, rowIndex, detailScreenViewModel, onItemClick)
    }
    val onViewMoreClicked = remember(category, rowIndex) {
        RowClickHandler(cinePlusViewModel, homeViewModel, rowIndex, category, onViewMoreCategory)
    }
    // Only the starting value comes from `rowIndex`. This state is not keyed, so a later change of
    // `rowIndex` does not reset it.
    val activeRowIndex = remember { androidx.compose.runtime.mutableIntStateOf(rowIndex) }
    // Unlike the click handlers, this one is also rebuilt when the `categories` list changes.
    val onRowFocus = remember(category, rowIndex, categories) {
        FocusChangeHandler(rowIndex, categories, category, homeViewModel, activeRowIndex, cinePlusViewModel)
    }
    // The stored index is clamped to the cards that exist. For example, a stored 7 with 5 cards
    // gives 4, and with no cards the range is 0..0, so the result is 0. A row with no stored entry
    // also starts at 0.
    val selected = homeViewModel.getSelectedIndices().getOrNull(rowIndex)
        ?.coerceIn(0, category.items.lastIndex.coerceAtLeast(0)) ?: 0
    // One requester per card, rebuilt only when the card count changes.
    val itemRequesters = remember(category.items.size) { List(category.items.size) { FocusRequester() } }

    Column(modifier = Modifier.padding(bottom = shs(12))) {
        CategoriesListRowTitle(category.name)
        Spacer(Modifier.height(shs(6)))
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onFocusChanged {
                    // Runs on every focus change of the row. `hasFocus` is also true while any
                    // card inside the row is focused.
                    onRowFocus(it.hasFocus)
                    // The row's requester lands on the remembered item, not on the first card.
                    if (it.isFocused) itemRequesters.getOrNull(selected)?.requestFocus()
                }
                .focusable(),
            contentPadding = PaddingValues(horizontal = sws(20)),
            horizontalArrangement = Arrangement.spacedBy(sws(10))
        ) {
            itemsIndexed(category.items) { index, item ->
                var focused by remember { mutableStateOf(false) }
                // Prefers a medium 16:9 image, then the first thumbnail, then `item.image`. The
                // result may still be null.
                val image = item.images?.firstOrNull { it.type == ThumbnailType.MEDIUM_16_9.value }?.url
                    ?: item.thumbnails?.firstOrNull()?.url ?: item.image
                // The border shows only when the card is focused and this row is the active one,
                // so a card that keeps focus in an inactive row shows no border.
                Box(
                    modifier = Modifier
                        .width(sws(150))
                        .height(shs(90))
                        .focusRequester(itemRequesters[index])
                        .onFocusChanged {
                            // Drives the border and is updated on every focus change, including
                            // losing focus.
                            focused = it.isFocused
                            if (it.isFocused) {
                                // The handler runs first, so whatever it put into `pendingState`
                                // is what the next line hands to the parent.
                                onItemFocused(item, index)
                                onPendingRunnableChange(pendingState.value)
                            }
                        }
                        .onKeyEvent {
                            // Only KeyDown of ENTER or the remote's centre key is consumed. The
                            // matching KeyUp and every other key pass on to the rest of the focus
                            // and key handling.
                            if (it.type == KeyEventType.KeyDown && (it.key == Key.Enter || it.key == Key.DirectionCenter)) {
                                // A "view_more" card passes its index to the row handler, while
                                // any other card passes the item itself.
                                if (item.type == "view_more") onViewMoreClicked(index) else onItemClicked(item)
                                true
                            } else false
                        }
                        .focusable()
                        .background(ItemCardColor, RoundedCornerShape(sws(6)))
                        .border(
                            width = sws(2),
                            color = if (focused && isActiveRow) FocusBorderColor else Color.Transparent,
                            shape = RoundedCornerShape(sws(6))
                        ),
                    contentAlignment = Alignment.BottomStart
                ) {
                    // The title text is drawn over the image, at the bottom start of the card.
                    AsyncImage(
                        model = image,
                        contentDescription = item.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    Text(
                        text = item.name.orEmpty(),
                        color = Color.White,
                        modifier = Modifier.padding(sws(6))
                    )
                }
            }
        }
    }
}
