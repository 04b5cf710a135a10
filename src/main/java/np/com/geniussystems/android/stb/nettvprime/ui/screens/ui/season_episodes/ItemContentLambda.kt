/*
 * Builds the item content for a lazy episode list. For each position it takes the episode and its
 * original index from items, uses that index to pick the focus requester, reads the current
 * thumbnail URL, and draws an EpisodeCard followed by a spacer. Key handling goes to a
 * SeasonEpisodeKeyHandler that is remembered per item, so the same handler is reused across
 * recompositions while its inputs stay equal.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import domain.CinePlusItem

import kotlinx.coroutines.CoroutineScope

import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.season_episodes.EpisodeCard
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Episode
import np.com.geniussystems.android.stb.nettvprime.utils.shdp

/**
 * itemIndex is a position in items, while index is the value carried by the IndexedValue. The two
 * differ when items skips entries, and episodeItemRequester must have an entry for every carried
 * index.
 */
fun itemContentLambda(
    items: List<IndexedValue<Episode>>,
    episodeItemRequester: List<FocusRequester>,
    detailScreenViewModel: DetailScreenViewModel,
    episodeListState: LazyListState,
    episodeFocusScope: CoroutineScope,
    episodeList: MutableState<List<Episode>>,
    seasonItemFocusRequester: List<FocusRequester>,
    viewModel: CinePlusViewModel,
    categoryDetail: State<CategoryDetailModel?>,
    cinePlusItem: CinePlusItem?,
    categoryName: String,
    route: (Screen) -> Unit,
    selectedSeasonIndexMap: SnapshotStateMap<Int, Boolean>,
): @Composable LazyItemScope.(Int) -> Unit = { itemIndex ->
    val (index, episode) = items[itemIndex]
    val requester = episodeItemRequester[index]
    val thumbnailUrl = detailScreenViewModel.thumbnailUrlState.value

    // the season map is read on key press and is not a key of the handler
    val onKeyEvent = remember(
        index,
        episodeItemRequester,
        detailScreenViewModel,
        episodeListState,
        episodeFocusScope,
        episodeList,
        seasonItemFocusRequester,
        viewModel,
        categoryDetail,
        cinePlusItem,
        categoryName,
        episode,
        route,
    ) {
        // Arguments follow the handler's constructor order. thumbnailUrl is read outside remember,
        // so a new URL reaches the card on recomposition without rebuilding the handler.
        SeasonEpisodeKeyHandler(
            index,
            selectedSeasonIndexMap,
            viewModel,
            cinePlusItem,
            categoryName,
            detailScreenViewModel,
            episode,
            route,
            episodeItemRequester,
            episodeListState,
            episodeFocusScope,
            episodeList,
            seasonItemFocusRequester,
            categoryDetail,
        )
    }
    EpisodeCard(episode, thumbnailUrl, requester, onKeyEvent)
    Spacer(Modifier.height(20.shdp))
}
