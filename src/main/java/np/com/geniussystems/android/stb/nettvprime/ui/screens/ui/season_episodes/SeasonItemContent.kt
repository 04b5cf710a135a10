/*
 * Renders one season row in a lazy list as a secondary button labelled by season number. The row
 * shares a focus requester list, a selection map and an episode list state with its sibling rows.
 * It builds a key-up action, SeasonFocusAction, and a long-click action, EpisodeFocusAction, and
 * remembers both so they survive recomposition. Selection is read from the shared map, which
 * SeasonFocusAction rewrites so that exactly one season is marked true.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import np.com.geniussystems.android.stb.nettvprime.ui.components.SecondaryButton as secondaryButton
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
) {
    @Composable
    fun content(lazyItem: LazyItemScope, itemIndex: Int) {
        // itemIndex is a position in items, while the IndexedValue's own index picks the focus
        // requester, label and selection entry, so the two can differ.
        val seasonItem = items[itemIndex]
        run {
            val (index, children) = seasonItem
            // seasonItemFocusRequesters must have an entry at index, or this throws.
            val focusModifier =
                Modifier.focusRequester(seasonItemFocusRequesters[index])
            // A new SeasonFocusAction is built when any input changes. Otherwise the stored action
            // is reused.
            val onUp = remember(episodeItemRequesters, lastFocusIndexEpisode, detailScreenViewModel, seasonList, index) {
                SeasonFocusAction(
                    episodeItemRequesters, detailScreenViewModel,
                    seasonList,
                    selectedSeasonIndexMap,
                    lastFocusIndexEpisode,
                    index
                )
            }
            val focusButton = focusModifier.remoteKeyUp(onUp = onUp)
            // Index 0 is labelled "Season 1".
            val seasonLabel = "Season " + (index + 1)
            // A season with no map entry counts as not selected.
            val isSelected = selectedSeasonIndexMap[index] == true
            // NoOpAction has no inputs, so it is shared.
            val onClick: () -> Unit = NoOpAction
            // The focus action is rebuilt only when the view model, index, episode list or season
            // changes.
            val onLongClick = remember(detailScreenViewModel, index, episodeList, children) {
                EpisodeFocusAction(
                    detailScreenViewModel,
                    index,
                    children,
                    episodeList
                )
            }
            // Click does nothing here. Focus loads this season's episodes, and key up moves focus
            // and marks the selection.
            secondaryButton(
                focusButton,
                onClick,
                onLongClick,
                seasonLabel,
                null,
                null,
                false,
                isSelected
            )
            // Adds a vertical gap of shs(12) below the button whenever index does not exceed the
            // season count.
            if (index <= seasonList.size) {
                Spacer(Modifier.height(shs(12)))
            }
        }
    }

    @Composable
    operator fun invoke(
        lazyItem: LazyItemScope,
        itemIndex: Int
    ) {
        content(lazyItem, itemIndex)
    }
}
