/*
 * Records an episode index as selected in the view model and loads one season's episodes into
 * shared list state, usable as a plain no-argument callback.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import androidx.compose.runtime.MutableState

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Children
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Episode

import android.util.Log

internal class EpisodeFocusAction(
    private val model: DetailScreenViewModel,
    private val index: Int,
    private val children: Children,
    private val episodeList: MutableState<List<Episode>>
) : () -> Unit {

    fun focusEpisode() {
        model.setSelectedEpisode(index)
        // A null episode list becomes an empty list, and writing the state replaces the whole
        // list, so composables reading it recompose.
        episodeList.value = children.episodes.orEmpty()
        Log.d("Focused", episodeList.value.size.toString())
    }

    override fun invoke() {
        focusEpisode()
    }
}
