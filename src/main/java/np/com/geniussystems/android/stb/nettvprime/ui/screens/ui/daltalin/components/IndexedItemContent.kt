/*
 * Renders one banner card for a lazy row slot. It looks up the item at the given index and wraps
 * the card in a box that reports its height. It also builds the focus, move, focused and click
 * actions the card calls. The focus actions share the row-wide focusRequesters list, which is
 * indexed like items. The MutableIntState holders are shared by every slot, so the measured height
 * and the previous column are row-level values. Each action object is remembered by its inputs, so
 * recomposition reuses it until one of those inputs changes.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import domain.BannerItemDomain
import kotlinx.coroutines.CoroutineScope

class IndexedItemContent(
    private val items: List<BannerItemDomain>,
    private val measuredBannerCardHeightPx: MutableIntState,
    private val focusRequesters: List<FocusRequester>,
    private val cardsFocusEnabled: Boolean,
    private val coroutineScope: CoroutineScope,
    private val onFocusedColumnChange: Function1<Int, Unit>,
    private val lazyRowState: LazyListState,
    private val onOpenDrawerFromFirstItem: Function0<Unit>,
    private val bannerItems: List<BannerItemDomain>,
    private val onMoveUpFromBanner: Function0<Unit>,
    private val onMoveDownFromBanner: Function0<Unit>,
    private val onListFocused: Function0<Unit>,
    private val focusedColumn: Int,
    private val previousFocusedIndex: MutableIntState,
    private val onBannerRowBecameActive: Function0<Unit>,
    private val onItemSelected: Function1<BannerItemDomain, Unit>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, and focusRequesters must be at least as long as items, or
        // these lookups throw.
        val item: BannerItemDomain = items[index]
        // Built once per slot, so one HeightMeasurer serves this card for as long as the slot lives.
        val heightMeasurer = remember { HeightMeasurer(measuredBannerCardHeightPx) }
        // Box layout node holding the card
        Box(Modifier.onGloballyPositioned(heightMeasurer), contentAlignment = Alignment.TopStart) {
            val boxScope = this
            val focusRequester: FocusRequester = focusRequesters[index]
            val focusEnabled: Boolean = cardsFocusEnabled
            // At index 0 this action scrolls the row to the start and opens the drawer instead of
            // moving focus. Its remember keys cover everything it captures except boxScope.
            val focusPreviousAction = remember(index, coroutineScope, onFocusedColumnChange, lazyRowState, onOpenDrawerFromFirstItem, focusRequesters) {
                FocusPreviousOrOpenDrawer(
                    index,
                    coroutineScope,
                    boxScope,
                    onFocusedColumnChange,
                    lazyRowState,
                    onOpenDrawerFromFirstItem,
                    focusRequesters
                )
            }
            // The bounds check uses bannerItems, not items, so the last card that can move right
            // is decided by bannerItems.lastIndex.
            val focusNextAction = remember(index, bannerItems, focusRequesters) {
                FocusNextAction(index, bannerItems, boxScope, focusRequesters)
            }
            // These are passed through unchanged, so up and down from every card reach the same
            // two callbacks.
            val moveUpAction: Function0<Unit> = onMoveUpFromBanner
            val moveDownAction: Function0<Unit> = onMoveDownFromBanner
            // Keyed on focusedColumn because the updater captures it and compares it with index,
            // so each column change builds a fresh updater.
            val focusedAction = remember(onListFocused, index, focusedColumn, previousFocusedIndex, onFocusedColumnChange, onBannerRowBecameActive) {
                FocusedColumnUpdater(
                    onListFocused,
                    index,
                    focusedColumn,
                    onFocusedColumnChange,
                    onBannerRowBecameActive,
                    previousFocusedIndex
                )
            }
            // Keyed on the item, so a new item object rebuilds the click action.
            val clickAction = remember(onItemSelected, item) { ItemClickAction(onItemSelected, item) }
            DaltaLinBannerCard(
                item,
                focusRequester,
                focusEnabled,
                focusPreviousAction,
                focusNextAction,
                moveUpAction,
                moveDownAction,
                focusedAction,
                clickAction,
            )
        }
    }
}
