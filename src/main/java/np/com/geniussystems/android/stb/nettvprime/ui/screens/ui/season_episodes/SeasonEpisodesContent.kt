/*
 * Renders a season's episodes as a vertical LazyColumn that snaps to an item after a fling. The
 * constructor captures the list state, the episode state, two focus-requester lists, both view
 * models, a coroutine scope, the category and item data, the slug, the navigation callback and the
 * expanded-state map. invoke() passes all of these unchanged to itemContentLambda, which builds
 * the content for each row. No state is kept here beyond those references.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import domain.CinePlusItem
import kotlinx.coroutines.CoroutineScope
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Episode

/**
 * Scrollable body content for [SeasonEpisodesScreen].
 */
internal class SeasonEpisodesContent(
    private val listState: LazyListState,
    private val episodes: MutableState<List<Episode>>,
    private val focusRequesters: List<FocusRequester>,
    private val detailViewModel: DetailScreenViewModel,
    private val coroutineScope: CoroutineScope,
    private val otherFocusRequesters: List<FocusRequester>,
    private val cinePlusViewModel: CinePlusViewModel,
    private val categoryDetail: State<CategoryDetailModel?>,
    private val item: CinePlusItem?,
    private val slug: String,
    private val onNavigate: (Screen) -> Unit,
    private val expandedStates: SnapshotStateMap<Int, Boolean>
) {

    /**
     * As an operator, invoke lets a caller draw this content by calling the instance like a
     * composable function, for example content().
     */
    @Composable
    operator fun invoke() {
        // Snaps the list to an item after a fling
        val flingBehavior = rememberSnapFlingBehavior(listState)
        // The same listState drives both scrolling and snapping, so scroll position set elsewhere
        // through it, for example through the coroutine scope, moves this list.
        LazyColumn(
            state = listState,
            flingBehavior = flingBehavior
        ) {
            // Pairs each episode with its position, so three episodes become the indexes 0, 1 and
            // 2. An empty list produces no rows.
            val episodeList = episodes.value.withIndex().toList()
            // The item count comes from episodeList.size, so every index the LazyColumn asks for,
            // 0 up to size minus one, matches an entry in episodeList.
            items(
                episodeList.size,
                itemContent = itemContentLambda(
                    episodeList,
                    focusRequesters,
                    detailViewModel,
                    listState,
                    coroutineScope,
                    episodes,
                    otherFocusRequesters,
                    cinePlusViewModel,
                    categoryDetail,
                    item,
                    slug,
                    onNavigate,
                    expandedStates
                )
            )
        }
    }
}
