/*
 * Moves the given list straight back to its first item with no animation, suspending until it is
 * there.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollEpisodeListToStartSecond(episodeListState: LazyListState){
    episodeListState.scrollToItem(0)
}
