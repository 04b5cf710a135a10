package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import np.com.geniussystems.android.stb.nettvprime.ui.components.secondaryButton
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.remoteKeyUp
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Children
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Episode
import np.com.geniussystems.android.stb.nettvprime.utils.shs

// Composable for season item content
class SeasonItemContent(
    private val items: List<IndexedValue<Children>>,
    private val seasonItemFocusRequesters: List<FocusRequester>,
    private val episodeItemRequesters: List<FocusRequester>,
    private val lastFocusIndexEpisode: State<Int>,
    private val detailScreenViewModel: DetailScreenViewModel,
    private val seasonList: List<Children>,
    private val selectedSeasonIndexMap: SnapshotStateMap<Int, Boolean>,
    private val episodeList: MutableState<List<Episode>>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    fun content(lazyItem: LazyItemScope, itemIndex: Int, composer: Composer, changed: Int) {
        var changed = changed
        // Bits 0x6 and 0x30 are filled in only when the caller left them zero, using the results
        // of composer.U and composer.d.
        if ((changed and 0x6) == 0) {
            changed = changed or if (composer.U(lazyItem)) 0x4 else 0x2
        }
        if ((changed and 0x30) == 0) {
            changed = changed or if (composer.d(itemIndex)) 0x20 else 0x10
        }
        // The body is skipped only when the masked bits equal 0x92 and composer.j() returns true.
        if ((changed and 0x93) != 0x92 || !composer.j()) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // itemIndex picks the entry, but the IndexedValue's own index selects the focus
            // requester, the label and the selection.
            val seasonItem = items[itemIndex]
            run {
                composer.V(-1589591909)
                val (index, children) = seasonItem
                val focusModifier =
                    Modifier.focusRequester(seasonItemFocusRequesters[index])
                composer.V(-1713835014)
                // A new SeasonFocusAction is built when any input check reports true or nothing is
                // stored yet. Otherwise the stored action is reused.
                val invalid =
                    (composer.E(episodeItemRequesters) or composer.U(lastFocusIndexEpisode) or composer.E(
                        detailScreenViewModel
                    ) or composer.E(seasonList) or composer.d(index))
                val it = composer.C()
                val onUp = (if (invalid || it === Composer.Empty) (
                        SeasonFocusAction(
                            episodeItemRequesters, detailScreenViewModel,
                            seasonList,
                            selectedSeasonIndexMap,
                            lastFocusIndexEpisode,
                            index
                        ).also { composer.t(it) }) else it) as () -> Unit
                composer.P()
                val focusButton = focusModifier.remoteKeyUp(onUp = onUp)
                // Labels are one-based, so index 0 shows "Season 1".
                val s1 = "Season " + (index + 1)
                // A missing map entry counts as not selected.
                val c1 = selectedSeasonIndexMap[index] == true
                composer.V(-1713769592)
                var noOp = composer.C()
                // NoOpAction has no inputs, so it is stored once and reused on later passes.
                if (noOp === Composer.Empty) {
                    noOp = NoOpAction
                    composer.t(noOp)
                }
                val onClick = noOp as () -> Unit
                composer.P()
                composer.V(-1713754176)
                // The long-click action is rebuilt only when the view model, index, episode list
                // or season changes, or when nothing is stored yet.
                val b1 = (composer.E(detailScreenViewModel) or composer.d(index) or composer.U(
                    episodeList
                ) or composer.E(children))
                val it2 = composer.C()
                val onLongClick =
                    (if (b1 || (it2 === Composer.Empty)) EpisodeFocusAction(
                        detailScreenViewModel,
                        index,
                        children,
                        episodeList
                    ).also { composer.t(it) } else it2) as () -> Unit
                composer.P()
                // Click does nothing here. Long click loads this season's episodes, and key up
                // moves focus and marks the selection.
                secondaryButton(
                    focusButton,
                    onClick,
                    onLongClick,
                    s1,
                    null,
                    null,
                    false,
                    c1,
                    composer,
                    1794096,
                    0
                )
                composer.V(-1713736551)
                if (index <= seasonList.size) {
                    Spacer(Modifier.height(shs(12, composer, 6)), composer, 0)
                }
                composer.P()
                composer.P()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.L()
        }
    }

    override fun invoke(
        lazyItem: LazyItemScope,
        itemIndex: Int,
        composer: Composer,
        changed: Int
    ) {
        content(lazyItem, itemIndex, composer, changed)
    }
}
