/*
 * Renders one cell of a lazy grid: a card inside a bordered box, then a title and an optional
 * second line. The class is built with the grid's shared states and callbacks and is then invoked
 * once per index. Key moves, focus and clicks are passed to Grid*Action functions that read and
 * write the same shared states (focusedIndexState, pendingFocusIndexState,
 * focusNavigationJobState), so every cell acts on one focus model. This cell draws the border only
 * when useHorizontalSelectorState is false and focusedIndexState holds this cell's index.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.Text
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinCardShape
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinImageHolder
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.trackItemBounds
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinViewMoreViewModel
import theme.FocusedBorderColor
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.ssp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * items is read directly to get this cell's item, while itemsState is handed to the actions so
 * they can read its current value when they run. The other parameters are shared grid state and
 * callbacks, passed on unchanged.
 */
class DaltaLinItemContentLambda(private val items: List<ItemDomain>, private val useHorizontalSelectorState: MutableState<Boolean>, private val focusedIndexState: MutableIntState, private val selectorState: DaltaLinImageHolder, private val selectorShape: Shape, private val cardWidthDp: Dp, private val resolvedCardShape: DaltaLinCardShape, private val cardHeightDp: Dp, private val focusRequesters: List<FocusRequester>, private val gridColumns: Int, private val itemsState: State<List<ItemDomain>>, private val pendingFocusIndexState: MutableState<Int?>, private val focusNavigationJobState: MutableState<Job?>, private val coroutineScope: CoroutineScope, private val gridState: LazyGridState, private val viewModel: DaltaLinViewMoreViewModel, private val noMoreDataState: State<Boolean>, private val isLoadingMoreState: State<Boolean>, private val parentContentId: String, private val onVideoSelected: (ItemDomain) -> Unit, private val mastheadLogo: String, private val onBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit, private val onGroupBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit, private val onBrowseByGenreSelected: (String, String) -> Unit, private val fallbackFocusRequester: FocusRequester) {

  @Composable
  operator fun invoke(scope: LazyGridItemScope, index: Int) {
    val item: ItemDomain = items[index]
    // Despite its name this is a Boolean; for example, with focusedIndexState at 3, cell 3 gets
    // the border only while useHorizontalSelectorState is false.
    val itemBoundsModifier: Boolean = !useHorizontalSelectorState.value && focusedIndexState.intValue == index
    Column {
      // Bounds tracking is applied to every cell whatever its focus, and it reports to
      // selectorState under this cell's index.
      val boundsModifier: Modifier = Modifier.trackItemBounds(selectorState, index)
      val borderModifier: Modifier = if (itemBoundsModifier) Modifier.border(2.swdp, FocusedBorderColor, selectorShape) else Modifier
      // Order matters: tracking wraps everything, the 2 swdp border comes next, and the 4 swdp
      // padding sits inside the border so the card does not cover it.
      val boxModifier: Modifier = boundsModifier.then(borderModifier).padding(4.swdp)
      Box(boxModifier, contentAlignment = Alignment.Center) {
        val it: DaltaLinCardShape = resolvedCardShape
        val cardWidth: Dp = cardWidthDp
        val cardHeight: Dp = cardHeightDp
        // Guards against a focusRequesters list shorter than the grid; with 20 requesters, index
        // 25 gets fallbackFocusRequester instead of throwing.
        val focusRequester: FocusRequester = if (index >= 0 && index < focusRequesters.size) focusRequesters[index] else fallbackFocusRequester
        val isFocused: Boolean = focusedIndexState.intValue == index
        // Each move lambda is rebuilt only when one of its keys changes; the State keys keep the
        // same reference, so in practice index or gridColumns changes cause the rebuild.
        val onMoveLeft = remember(index, gridColumns, itemsState, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, coroutineScope, gridState, viewModel) {
          { itemsState.GridMoveLeftAction(index, coroutineScope, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, gridState, gridColumns, viewModel) }
        }
        val onMoveRight = remember(gridColumns, index, itemsState, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, coroutineScope, gridState, viewModel) {
          { itemsState.GridMoveRightAction(index, coroutineScope, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, gridState, gridColumns, viewModel) }
        }
        val onMoveUp = remember(gridColumns, index, itemsState, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, coroutineScope, gridState, viewModel) {
          { itemsState.GridMoveUpAction(index, coroutineScope, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, gridState, gridColumns, viewModel) }
        }
        // Only the down move and onFocus also receive noMoreDataState and isLoadingMoreState, so
        // those two states are in their remember keys as well.
        val onMoveDown = remember(gridColumns, index, itemsState, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, coroutineScope, gridState, viewModel, noMoreDataState, isLoadingMoreState) {
          { itemsState.GridMoveDownAction(index, coroutineScope, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, gridState, gridColumns, viewModel, noMoreDataState, isLoadingMoreState) }
        }
        // Unlike the move actions, focus handling gets no coroutineScope, gridState or
        // focusRequesters.
        val onFocus = remember(focusedIndexState, index, viewModel, itemsState, gridColumns, noMoreDataState, isLoadingMoreState) {
          { GridFocusItemAction(index, viewModel, gridColumns, focusedIndexState, itemsState, noMoreDataState, isLoadingMoreState) }
        }
        // item is a key, so when a different item lands at the same index the click lambda is
        // rebuilt rather than keeping the old one.
        val onClick = remember(parentContentId, focusedIndexState, viewModel, onVideoSelected, mastheadLogo, onBundleSelected, onGroupBundleSelected, onBrowseByGenreSelected, index, item) {
          { GridItemClickAction(index, item, onVideoSelected, mastheadLogo, onBundleSelected, onGroupBundleSelected, onBrowseByGenreSelected, parentContentId, viewModel, focusedIndexState) }
        }
        // isFocused comes from the shared focusedIndexState, so the card's highlight follows the
        // grid's index even when the horizontal selector is active.
        DaltaLinViewMoreCard(it, item, cardWidth, cardHeight, focusRequester, true, false, isFocused, 0, onMoveLeft, onMoveRight, onMoveUp, onMoveDown, onFocus, onClick)
      }
      Spacer(Modifier.height(8.shdp))
      // A null name shows as an empty title, but the title Text and its 8 shdp spacer are still
      // laid out.
      val title: String = item.name ?: ""
      Text(text = title, modifier = Modifier.width(cardWidthDp), color = Color.White, fontSize = 13f.ssp, fontWeight = FontWeight.Bold, lineHeight = 16.5f.ssp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 2)
      // A null or blank assetName drops the whole second column, its 6 shdp spacer included.
      if (item.assetName != null && !item.assetName.isBlank()) {
        Column {
          Spacer(Modifier.height(6.shdp))
          Text(text = item.assetName, modifier = Modifier.width(cardWidthDp), color = Color.White.copy(alpha = 0.58f), fontSize = 12f.ssp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
        }
      }
    }
  }
}
