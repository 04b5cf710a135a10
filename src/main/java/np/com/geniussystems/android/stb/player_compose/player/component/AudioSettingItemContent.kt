/*
 * Renders one row of the audio settings lazy list. Each row unwraps an IndexedValue holding an
 * AudioSettingItem, builds its D-pad handlers (right to the next panel, up and down between rows
 * through the shared focus-requester list), its click action and its focus listener, and hands
 * them to SettingPanelItem. Each handler is cached in the composer's remembered slots and rebuilt
 * only when the inputs it captures change, so recomposition reuses the same instances. The click
 * and focus handlers both write the shared lastFocusedIndex state.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents

import np.com.geniussystems.android.stb.player_compose.player.model.AudioSettingItem
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState

/**
 * The fields are captured once per list and shared by every row, and lastFocusedIndex is written
 * by both the click and the focus handler of each row.
 */
class AudioSettingItemContent(
    private val items: List<*>,
    private val itemFocusRequesters: List<FocusRequester>,
    private val onFocusNextPanel: (Int) -> Unit,
    private val onItemClicked: (String, Any?) -> Unit,
    private val videoPlayerState: VideoPlayerState,
    private val lastFocusedIndex: MutableIntState
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        itemComposer: Composer,
        itemChanged: Int
    ) {
        // changed packs per-parameter change bits: bits 0x6 describe scope and bits 0x30 describe
        // index, and a pair that is zero means unknown, so it is resolved here by asking the
        // composer.
        var changed = itemChanged
        if (changed and 0x6 == 0) {
            changed = changed or if (itemComposer.changed(scope)) 0x4 else 0x2
        }
        if (changed and 0x30 == 0) {
            // 0x20 marks index as changed and 0x10 as unchanged, so scope and index both unchanged
            // add up to 0x12.
            changed = changed or if (itemComposer.changed(index)) 0x20 else 0x10
        }
        // Nothing changed since the last composition: skip this row
        if (changed and 0x93 == 0x92 && itemComposer.skipping) {
            itemComposer.skipToGroupEnd()
            return
        }
        // Tracing runs only while a trace is active, and each traceEventStart here is paired with
        // the traceEventEnd at the end of the row.
        if (isTraceInProgress()) {
            traceEventStart(-632812321, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
        }
        // items holds IndexedValue wrappers, so any other element type fails this cast, and the
        // wrapper's own index, not the lazy-list position, is what selects the focus requester.
        val itemWrapper = items[index] as IndexedValue<*>
        // The outer replace group spans the whole row and is closed after SettingPanelItem; every
        // start and end pair in between must stay balanced.
        itemComposer.startReplaceGroup(479095208)
        val itemIndex = itemWrapper.index
        val item = itemWrapper.value as AudioSettingItem
        val text = item.text
        val isSelected = item.isSelected
        // itemFocusRequesters needs an entry for every wrapped index, or this lookup throws.
        val focusRequester = itemFocusRequesters[itemIndex]
        itemComposer.startReplaceGroup(-1092893026)
        val nextPanelChanged = itemComposer.changed(onFocusNextPanel)
        // Remember pattern: read the slot, rebuild the action when its captured input changed or
        // the slot is still Composer.Empty on first composition, and store the new instance back.
        var nextPanelAction = itemComposer.rememberedValue()
        if (nextPanelChanged || nextPanelAction == Composer.Empty) {
            nextPanelAction = FocusNextPanelAction(onFocusNextPanel)
            itemComposer.updateRememberedValue(nextPanelAction)
        }
        val resolvedNextPanelAction = nextPanelAction as () -> Unit
        itemComposer.endReplaceGroup()
        itemComposer.startReplaceGroup(-1092902035)
        // The up and down actions capture the row index and the requester list, so a change to
        // either rebuilds them; changedInstance compares the list by identity.
        val previousItemChanged = itemComposer.changed(itemIndex) or itemComposer.changedInstance(itemFocusRequesters)
        var previousItemAction = itemComposer.rememberedValue()
        if (previousItemChanged || previousItemAction == Composer.Empty) {
            previousItemAction = FocusPreviousItemAction(itemIndex, itemFocusRequesters)
            itemComposer.updateRememberedValue(previousItemAction)
        }
        val resolvedPreviousItemAction = previousItemAction as () -> Unit
        itemComposer.endReplaceGroup()
        itemComposer.startReplaceGroup(-1092897944)
        val nextItemChanged = itemComposer.changed(itemIndex) or itemComposer.changedInstance(itemFocusRequesters)
        var nextItemAction = itemComposer.rememberedValue()
        if (nextItemChanged || nextItemAction == Composer.Empty) {
            nextItemAction = FocusNextItemAction(itemIndex, itemFocusRequesters)
            itemComposer.updateRememberedValue(nextItemAction)
        }
        val resolvedNextItemAction = nextItemAction as () -> Unit
        itemComposer.endReplaceGroup()
        // Right moves to the next panel and up and down move between rows; no left handler is
        // passed here.
        val modifier = Modifier.handleDPadKeyEvents(
            onRight = resolvedNextPanelAction,
            onUp = resolvedPreviousItemAction,
            onDown = resolvedNextItemAction
        )
        itemComposer.startReplaceGroup(-1092909556)
        // The click action is rebuilt when the callback, the item instance or the index changes.
        val clickChanged = itemComposer.changed(onItemClicked) or itemComposer.changedInstance(item) or itemComposer.changed(itemIndex)
        var clickAction = itemComposer.rememberedValue()
        if (clickChanged || clickAction == Composer.Empty) {
            clickAction = AudioItemClickAction(onItemClicked, item, itemIndex, lastFocusedIndex)
            itemComposer.updateRememberedValue(clickAction)
        }
        val resolvedClickAction = clickAction as () -> Unit
        itemComposer.endReplaceGroup()
        itemComposer.startReplaceGroup(-1092918202)
        // The focus listener depends on the index and the player state and records this row in
        // lastFocusedIndex whenever the row gains focus.
        val focusChanged = itemComposer.changed(itemIndex) or itemComposer.changedInstance(videoPlayerState)
        var focusListener = itemComposer.rememberedValue()
        if (focusChanged || focusListener == Composer.Empty) {
            focusListener = AudioFocusChangeListener(itemIndex, videoPlayerState, lastFocusedIndex)
            itemComposer.updateRememberedValue(focusListener)
        }
        val resolvedFocusListener = focusListener as (Boolean) -> Unit
        itemComposer.endReplaceGroup()
        // Draws the row with the resolved handlers, reusing this row's composer.
        SettingPanelItem(
            text = text,
            isSelected = isSelected,
            onItemClick = resolvedClickAction,
            focusRequester = focusRequester,
            videoPlayerState = videoPlayerState,
            onFocusChanged = resolvedFocusListener,
            modifier = modifier,
            composer = itemComposer,
            mergedComposerKeys = 0
        )
        // Closes the outer group opened before the item was unwrapped.
        itemComposer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
