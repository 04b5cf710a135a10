@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import domain.BannerItemDomain
import kotlinx.coroutines.CoroutineScope

/**
 * Content for one card in the banner row. It wraps the card in a Box that reports its height and
 * remembers four per-card actions, each rebuilt when an input it captures changes.
 */
@OptIn(InternalComposeApi::class)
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
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changed: Int = changed
        // The bits under mask 6 describe scope: 4 means changed, 2 means unchanged. They are
        // filled in only when the caller left them at 0.
        if ((changed and 6) == 0) {
            changed = changed or (if (composer.changed(scope)) 4 else 2)
        }
        // Same for index under mask 0x30: 32 means changed, 16 means unchanged.
        if ((changed and 0x30) == 0) {
            changed = changed or (if (composer.changed(index)) 32 else 16)
        }
        // 146 is 2 + 16 + 128, with bit 0 clear. The body is skipped only when scope and index are
        // both unchanged and the composer allows skipping.
        if (((changed and 0x93) == 146) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1091073711,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
                )
            }
            // Throws if index is outside items.
            val item: BannerItemDomain = items[index]
            composer.startReplaceGroup(-496362986)
            val baseModifier: Modifier = Modifier
            composer.startReplaceGroup(-1817127500)
            // Built only while the slot is empty, so one HeightMeasurer serves this card for as
            // long as the slot lives.
            var heightMeasurer: Any? = composer.rememberedValue()
            if (heightMeasurer === Composer.Empty) {
                heightMeasurer = HeightMeasurer(measuredBannerCardHeightPx)
                composer.updateRememberedValue(heightMeasurer)
            }
            composer.endReplaceGroup()
            val modifier: Modifier =
                baseModifier.onGloballyPositioned(heightMeasurer as Function1<LayoutCoordinates, Unit>)

            // Box layout node holding the card
            val measurePolicy: MeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val currentCompositeKeyHash: Int = composer.compositeKeyHash
            val currentCompositionLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val materializedModifier: Modifier = composer.materialize(modifier)
            val factory: () -> ComposeUiNode = ComposeUiNode.Constructor
            // Fails at once if the composer is not applying to a node tree.
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // A node is created on first composition; on later passes the existing node is reused.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash: ComposeUiNode.(Int) -> Unit = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written to the node only on insert or when it differs from the
            // remembered value.
            if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                composer.updateRememberedValue(currentCompositeKeyHash)
                composer.apply(currentCompositeKeyHash, setCompositeKeyHash)
            }
            updater.set(materializedModifier, ComposeUiNode.SetModifier)
            val boxScope: BoxScope = BoxScopeInstance
            val focusRequester: FocusRequester = focusRequesters[index]
            val focusEnabled: Boolean = cardsFocusEnabled

            // Each check on the index must call changed() again, since every call uses a slot
            composer.startReplaceGroup(1251546797)
            // Worked values: index bits 16 give 32 and bits 32 give 16, neither above 32. In those
            // cases the test for 32 alone decides whether index changed.
            val indexBits: Int = (changed and 0x70) xor 0x30
            // The non-short-circuit `or` makes every changed() call run, so the slot positions
            // stay the same on each pass.
            val previousInvalid: Boolean =
                ((indexBits > 32 && composer.changed(index)) || (changed and 0x30) == 32) or
                    composer.changedInstance(coroutineScope) or
                    composer.changed(onFocusedColumnChange) or
                    composer.changed(lazyRowState) or
                    composer.changed(onOpenDrawerFromFirstItem) or
                    composer.changedInstance(focusRequesters)
            var previousRemembered: Any? = composer.rememberedValue()
            // Also built on first composition, while the slot is still empty.
            if (previousInvalid || previousRemembered === Composer.Empty) {
                val created = FocusPreviousOrOpenDrawer(
                    index,
                    coroutineScope,
                    boxScope,
                    onFocusedColumnChange,
                    lazyRowState,
                    onOpenDrawerFromFirstItem,
                    focusRequesters
                )
                composer.updateRememberedValue(created)
                previousRemembered = created
            }
            val focusPreviousAction = previousRemembered as Function0<Unit>
            composer.endReplaceGroup()

            composer.startReplaceGroup(1251571294)
            // Keyed on bannerItems, the list that FocusNextAction bounds-checks, rather than on
            // items.
            val nextInvalid: Boolean =
                ((indexBits > 32 && composer.changed(index)) || (changed and 0x30) == 32) or
                    composer.changedInstance(bannerItems) or
                    composer.changedInstance(focusRequesters)
            var nextRemembered: Any? = composer.rememberedValue()
            if (nextInvalid || nextRemembered === Composer.Empty) {
                nextRemembered = FocusNextAction(index, bannerItems, boxScope, focusRequesters)
                composer.updateRememberedValue(nextRemembered)
            }
            val focusNextAction = nextRemembered as Function0<Unit>
            composer.endReplaceGroup()

            val moveUpAction: Function0<Unit> = onMoveUpFromBanner
            val moveDownAction: Function0<Unit> = onMoveDownFromBanner

            composer.startReplaceGroup(1251582687)
            // focusedColumn is a key, so the updater is rebuilt whenever the focused column moves
            // and always compares against the current value.
            val focusedInvalid: Boolean = composer.changed(onListFocused) or
                ((indexBits > 32 && composer.changed(index)) || (changed and 0x30) == 32) or
                composer.changed(focusedColumn) or
                composer.changed(previousFocusedIndex) or
                composer.changed(onFocusedColumnChange) or
                composer.changed(onBannerRowBecameActive)
            var focusedRemembered: Any? = composer.rememberedValue()
            if (focusedInvalid || focusedRemembered === Composer.Empty) {
                val created = FocusedColumnUpdater(
                    onListFocused,
                    index,
                    focusedColumn,
                    onFocusedColumnChange,
                    onBannerRowBecameActive,
                    previousFocusedIndex
                )
                composer.updateRememberedValue(created)
                focusedRemembered = created
            }
            val focusedAction = focusedRemembered as Function0<Unit>
            composer.endReplaceGroup()

            composer.startReplaceGroup(1251596520)
            // changedInstance compares item by identity, so an equal but new item object still
            // rebuilds the click action.
            val clickInvalid: Boolean = composer.changed(onItemSelected) or composer.changedInstance(item)
            var clickRemembered: Any? = composer.rememberedValue()
            if (clickInvalid || clickRemembered === Composer.Empty) {
                clickRemembered = ItemClickAction(onItemSelected, item)
                composer.updateRememberedValue(clickRemembered)
            }
            val clickAction = clickRemembered as Function0<Unit>
            composer.endReplaceGroup()

            // The trailing 0 and 512 are the changed and default masks; 512 marks the tenth
            // parameter, passed as null, to use its default.
            DaltaLinBannerCardContent(
                item,
                focusRequester,
                focusEnabled,
                focusPreviousAction,
                focusNextAction,
                moveUpAction,
                moveDownAction,
                focusedAction,
                clickAction,
                null,
                composer,
                0,
                512
            )
            // Closes the Box node before the outer replace group, keeping the groups properly
            // nested.
            composer.endNode()
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
