package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.Text
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinCardShape
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinImageHolder
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.trackItemBounds
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinViewMoreViewModel
import theme.FocusedBorderColor
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.ssp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * Grid cell content: a column holding the card box, a title, and a subtitle when assetName is
 * non-blank. Each focus, move and click handler is remembered per cell and rebuilt when its inputs
 * change.
 */
class DaltaLinItemContentLambda(private val items: List<ItemDomain>, private val useHorizontalSelectorState: MutableState<Boolean>, private val focusedIndexState: MutableIntState, private val selectorState: DaltaLinImageHolder, private val selectorShape: Shape, private val cardWidthDp: Dp, private val resolvedCardShape: DaltaLinCardShape, private val cardHeightDp: Dp, private val focusRequesters: List<FocusRequester>, private val gridColumns: Int, private val itemsState: State<List<ItemDomain>>, private val pendingFocusIndexState: MutableState<Int?>, private val focusNavigationJobState: MutableState<Any?>, private val coroutineScope: CoroutineScope, private val gridState: LazyGridState, private val viewModel: DaltaLinViewMoreViewModel, private val noMoreDataState: State<Boolean>, private val isLoadingMoreState: State<Boolean>, private val parentContentId: String, private val onVideoSelected: (Any?) -> Unit, private val mastheadLogo: String, private val onBundleSelected: (Any?) -> Unit, private val onGroupBundleSelected: (Any?) -> Unit, private val onBrowseByGenreSelected: (Any?, Any?) -> Unit, private val fallbackFocusRequester: FocusRequester) : Lambda<Unit>(4), (LazyGridItemScope, Int, Composer, Int) -> Unit {

  override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
    var dirty: Int = changed
    // A zero in the scope bits means the caller gave no change info, so the composer is asked: 4
    // marks changed, 2 unchanged.
    if ((changed and 6) == 0) {
      dirty = dirty or (if (composer.changed(scope)) 4 else 2)
    }
    // The same for index, in bits 0x30: 32 marks changed, 16 unchanged.
    if ((changed and 0x30) == 0) {
      dirty = dirty or (if (composer.changed(index)) 32 else 16)
    }
    // The body is skipped only when the mask marks scope and index unchanged, the low force bit is
    // clear and the composer allows skipping.
    if ((dirty and 147) == 146 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    // Paired with traceEventEnd at the bottom; both sit behind the same check.
    if (isTraceInProgress()) {
      traceEventStart(1229287273, dirty, -1, "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:498)")
    }
    // Reads the captured items list, not itemsState, so index must be in range of the list this
    // lambda was built with.
    val item: ItemDomain = items[index]
    composer.startReplaceableGroup(374905348)
    // The focus border is drawn only when the grid selector is hidden and this cell holds the
    // focused index.
    val itemBoundsModifier: Boolean = !isGridSelectorVisible(useHorizontalSelectorState) && getFocusedIndex(focusedIndexState) == index
    val columnPolicy: MeasurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start)
    val columnKeyHash: Int = composer.compoundKeyHash
    val columnLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
    val columnModifier: Modifier = composer.materializeModifier(Modifier)
    val node = ComposeUiNode.Companion
    val columnFactory: () -> ComposeUiNode = node.Constructor
    if (composer.applier !is Applier<*>) {
      invalidApplier()
    }
    composer.startReusableNode()
    // A new node is created on first insertion; later compositions reuse the existing one.
    if (composer.inserting) {
      composer.createNode(columnFactory)
    } else {
      composer.useNode()
    }
    val columnUpdater = Updater<ComposeUiNode>(composer)
    columnUpdater.set(columnPolicy, node.SetMeasurePolicy)
    columnUpdater.set(columnLocalMap, node.SetResolvedCompositionLocals)
    // The composite key hash is pushed to the node only on insertion or when it differs from the
    // remembered one.
    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
      composer.updateRememberedValue(columnKeyHash)
      composer.apply(columnKeyHash, node.SetCompositeKeyHash)
    }
    columnUpdater.set(columnModifier, node.SetModifier)
    val boundsModifier: Modifier = trackItemBounds(Modifier, selectorState, index)
    composer.startReplaceableGroup(1610419314)
    val borderModifier: Modifier = if (itemBoundsModifier) Modifier.border(2.swdp, FocusedBorderColor, selectorShape) else Modifier
    composer.endReplaceableGroup()
    // The order sets the layout. Bounds are tracked on the outer box, the border sits inside that,
    // and the 4 swdp padding sits inside the border. The card is therefore inset from the border.
    val boxModifier: Modifier = boundsModifier.then(borderModifier).padding(4.swdp)
    val boxPolicy: MeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
    val boxKeyHash: Int = composer.compoundKeyHash
    val boxLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
    val materializedBoxModifier: Modifier = composer.materializeModifier(boxModifier)
    val boxFactory: () -> ComposeUiNode = node.Constructor
    if (composer.applier !is Applier<*>) {
      invalidApplier()
    }
    composer.startReusableNode()
    if (composer.inserting) {
      composer.createNode(boxFactory)
    } else {
      composer.useNode()
    }
    val boxUpdater = Updater<ComposeUiNode>(composer)
    boxUpdater.set(boxPolicy, node.SetMeasurePolicy)
    boxUpdater.set(boxLocalMap, node.SetResolvedCompositionLocals)
    if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
      composer.updateRememberedValue(boxKeyHash)
      composer.apply(boxKeyHash, node.SetCompositeKeyHash)
    }
    boxUpdater.set(materializedBoxModifier, node.SetModifier)
    val it: DaltaLinCardShape = resolvedCardShape
    val cardWidth: Dp = cardWidthDp
    val cardHeight: Dp = cardHeightDp
    // The shared fallback requester is used when focusRequesters is shorter than items, such as
    // after more items load.
    val focusRequester: FocusRequester = if (index >= 0 && index < focusRequesters.size) focusRequesters[index] else fallbackFocusRequester
    val isFocused: Boolean = getFocusedIndex(focusedIndexState) == index
    composer.startReplaceableGroup(1674612840)
    // Index bits of the changed mask; tells whether index may differ from the last composition.
    val indexMask: Int = (dirty and 0x70) xor 0x30
    // The non-short-circuit `or` makes every composer.changed call run, so each input's slot is
    // read and updated on every composition. Replacing it with `||` would skip those updates and
    // misalign the slots.
    val moveLeftChanged: Boolean = ((indexMask > 32 && composer.changed(index)) || (dirty and 0x30) == 32) or
        composer.changed(gridColumns) or
        composer.changed(itemsState) or
        composer.changed(useHorizontalSelectorState) or
        composer.changed(pendingFocusIndexState) or
        composer.changed(focusNavigationJobState) or
        composer.changed(focusedIndexState) or
        composer.changedInstance(focusRequesters) or
        composer.changedInstance(coroutineScope) or
        composer.changed(gridState) or
        composer.changedInstance(viewModel)
    var moveLeftValue: Any? = composer.rememberedValue()
    // Composer.Empty means nothing is remembered yet, so the action is built on first composition
    // even if no input reports a change.
    if (moveLeftChanged || moveLeftValue === Composer.Empty) {
      val action = GridMoveLeftAction(index, gridColumns, coroutineScope, itemsState, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, gridState, viewModel)
      composer.updateRememberedValue(action)
      moveLeftValue = action
    }
    val onMoveLeft = moveLeftValue as () -> Unit
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(1674623958)
    val moveRightIndexChanged: Boolean = (indexMask > 32 && composer.changed(index)) || (dirty and 0x30) == 32
    val moveRightChanged: Boolean = composer.changed(gridColumns) or
        moveRightIndexChanged or
        composer.changed(itemsState) or
        composer.changed(useHorizontalSelectorState) or
        composer.changed(pendingFocusIndexState) or
        composer.changed(focusNavigationJobState) or
        composer.changed(focusedIndexState) or
        composer.changedInstance(focusRequesters) or
        composer.changedInstance(coroutineScope) or
        composer.changed(gridState) or
        composer.changedInstance(viewModel)
    var moveRightValue: Any? = composer.rememberedValue()
    if (moveRightChanged || moveRightValue === Composer.Empty) {
      val action = GridMoveRightAction(index, gridColumns, itemsState, coroutineScope, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, gridState, viewModel)
      composer.updateRememberedValue(action)
      moveRightValue = action
    }
    val onMoveRight = moveRightValue as () -> Unit
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(1674638346)
    val moveUpIndexChanged: Boolean = (indexMask > 32 && composer.changed(index)) || (dirty and 0x30) == 32
    val moveUpChanged: Boolean = composer.changed(gridColumns) or
        moveUpIndexChanged or
        composer.changed(itemsState) or
        composer.changed(useHorizontalSelectorState) or
        composer.changed(pendingFocusIndexState) or
        composer.changed(focusNavigationJobState) or
        composer.changed(focusedIndexState) or
        composer.changedInstance(focusRequesters) or
        composer.changedInstance(coroutineScope) or
        composer.changed(gridState) or
        composer.changedInstance(viewModel)
    var moveUpValue: Any? = composer.rememberedValue()
    if (moveUpChanged || moveUpValue === Composer.Empty) {
      val action = GridMoveUpAction(index, gridColumns, coroutineScope, itemsState, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, gridState, viewModel)
      composer.updateRememberedValue(action)
      moveUpValue = action
    }
    val onMoveUp = moveUpValue as () -> Unit
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(1674651695)
    val moveDownIndexChanged: Boolean = (indexMask > 32 && composer.changed(index)) || (dirty and 0x30) == 32
    val moveDownChanged: Boolean = composer.changed(gridColumns) or
        moveDownIndexChanged or
        composer.changed(itemsState) or
        composer.changed(useHorizontalSelectorState) or
        composer.changed(pendingFocusIndexState) or
        composer.changed(focusNavigationJobState) or
        composer.changed(focusedIndexState) or
        composer.changedInstance(focusRequesters) or
        composer.changedInstance(coroutineScope) or
        composer.changed(gridState) or
        composer.changedInstance(viewModel) or
        // Of the four move actions, only move down is keyed on noMoreDataState and
        // isLoadingMoreState.
        composer.changed(noMoreDataState) or
        composer.changed(isLoadingMoreState)
    var moveDownValue: Any? = composer.rememberedValue()
    if (moveDownChanged || moveDownValue === Composer.Empty) {
      val action = GridMoveDownAction(index, gridColumns, viewModel, itemsState, coroutineScope, useHorizontalSelectorState, pendingFocusIndexState, focusNavigationJobState, focusedIndexState, focusRequesters, gridState, noMoreDataState, isLoadingMoreState)
      composer.updateRememberedValue(action)
      moveDownValue = action
    }
    val onMoveDown = moveDownValue as () -> Unit
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(1674673145)
    // The focus action takes fewer inputs than the move actions. It ignores selector,
    // pending-focus, job, requester, scope and grid-state changes.
    val focusChanged: Boolean = composer.changed(focusedIndexState) or
        ((indexMask > 32 && composer.changed(index)) || (dirty and 0x30) == 32) or
        composer.changedInstance(viewModel) or
        composer.changed(itemsState) or
        composer.changed(gridColumns) or
        composer.changed(noMoreDataState) or
        composer.changed(isLoadingMoreState)
    var focusValue: Any? = composer.rememberedValue()
    if (focusChanged || focusValue === Composer.Empty) {
      val action = GridFocusItemAction(index, viewModel, gridColumns, focusedIndexState, itemsState, noMoreDataState, isLoadingMoreState)
      composer.updateRememberedValue(action)
      focusValue = action
    }
    val onFocus = focusValue as () -> Unit
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(1674695237)
    val clickChanged: Boolean = composer.changed(parentContentId) or
        composer.changed(focusedIndexState) or
        composer.changedInstance(viewModel) or
        composer.changed(onVideoSelected) or
        composer.changed(mastheadLogo) or
        composer.changed(onBundleSelected) or
        composer.changed(onGroupBundleSelected) or
        composer.changed(onBrowseByGenreSelected) or
        ((indexMask > 32 && composer.changed(index)) || (dirty and 0x30) == 32) or
        // Keyed on the item instance too, so a different item arriving at the same index rebuilds
        // the click action.
        composer.changedInstance(item)
    var clickValue: Any? = composer.rememberedValue()
    if (clickChanged || clickValue === Composer.Empty) {
      val action = GridItemClickAction(index, item, onVideoSelected, mastheadLogo, onBundleSelected, onGroupBundleSelected, onBrowseByGenreSelected, parentContentId, viewModel, focusedIndexState)
      composer.updateRememberedValue(action)
      clickValue = action
    }
    val onClick = clickValue as () -> Unit
    composer.endReplaceableGroup()
    DaltaLinViewMoreCard(it, item, cardWidth, cardHeight, focusRequester, true, false, isFocused, 0, onMoveLeft, onMoveRight, onMoveUp, onMoveDown, onFocus, onClick)
    // Closes the card box; the spacer and texts after it are children of the outer column.
    composer.endNode()
    Spacer(Modifier.height(8.shdp))
    // A null name renders as an empty title, and the title's layout space is still taken.
    val title: String = item.name ?: ""
    Text(text = title, modifier = Modifier.width(cardWidthDp), color = Color.White, fontSize = 13f.ssp, fontWeight = FontWeight.Bold, lineHeight = 16.5f.ssp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 2)
    // This group wraps the subtitle condition, so adding or removing the subtitle column does not
    // shift the slots that follow.
    composer.startReplaceableGroup(1610577620)
    // A null, empty or whitespace-only assetName adds no subtitle column and no 6 shdp spacer.
    if (item.assetName != null && !item.assetName.isBlank()) {
      val subtitlePolicy: MeasurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start)
      val subtitleKeyHash: Int = composer.compoundKeyHash
      val subtitleLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
      val subtitleModifier: Modifier = composer.materializeModifier(Modifier)
      val subtitleFactory: () -> ComposeUiNode = node.Constructor
      if (composer.applier !is Applier<*>) {
        invalidApplier()
      }
      composer.startReusableNode()
      if (composer.inserting) {
        composer.createNode(subtitleFactory)
      } else {
        composer.useNode()
      }
      val subtitleUpdater = Updater<ComposeUiNode>(composer)
      subtitleUpdater.set(subtitlePolicy, node.SetMeasurePolicy)
      subtitleUpdater.set(subtitleLocalMap, node.SetResolvedCompositionLocals)
      if (composer.inserting || composer.rememberedValue() != subtitleKeyHash) {
        composer.updateRememberedValue(subtitleKeyHash)
        composer.apply(subtitleKeyHash, node.SetCompositeKeyHash)
      }
      subtitleUpdater.set(subtitleModifier, node.SetModifier)
      Spacer(Modifier.height(6.shdp))
      Text(text = item.assetName, modifier = Modifier.width(cardWidthDp), color = Color.White.copy(alpha = 0.58f), fontSize = 12f.ssp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
      composer.endNode()
    }
    composer.endReplaceableGroup()
    // Closes the outer column node; the next line closes the group opened before the border
    // decision.
    composer.endNode()
    composer.endReplaceableGroup()
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
