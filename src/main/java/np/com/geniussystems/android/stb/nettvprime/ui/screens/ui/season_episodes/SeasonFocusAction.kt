/*
 * When run as a key-up callback, moves focus to a remembered episode position, tells the view
 * model which child to select, and marks one season as selected in a shared map. The steps run in
 * that order. If a step throws, the later steps are skipped and the error is logged rather than
 * rethrown.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Children

import android.util.Log

internal class SeasonFocusAction(
    private val focusRequesters: List<FocusRequester>,
    private val model: DetailScreenViewModel,
    private val seasons: List<Children>,
    private val selectedSeasonIndexMap: SnapshotStateMap<Int, Boolean>,
    private val lastFocusIndexEpisode: State<Int>,
    private val index: Int
) : () -> Unit {
    fun dispatchSeasonSelection() {
        try {
            // With no requesters nothing changes, and only the current map is logged.
            if (focusRequesters.isNotEmpty()) {
                val seasonIndex = lastFocusIndexEpisode.value
                // Clamping keeps the index in range; with 3 requesters, 5 becomes 2 and -1 becomes
                // 0.
                val adjustedIndex =
                    seasonIndex.coerceIn(0, focusRequesters.lastIndex)
                focusRequesters[adjustedIndex].requestFocus()

                model.setSelectedChild(adjustedIndex)

                // Only this action's season is set to true; with 3 seasons and index 1 the map
                // becomes {0=false, 1=true, 2=false}.
                seasons.indices.forEach { i ->
                    selectedSeasonIndexMap[i] = (i == index)
                }
            }
            Log.d("selectedIndexMap", selectedSeasonIndexMap.toString())
        } catch (e: Exception) {
            Log.d("season_episode_screen","handleDPadKeyEventsActionUp ::"+e.message+" ")
        }
    }

    override fun invoke() {
        dispatchSeasonSelection()
    }
}
