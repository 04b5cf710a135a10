/*
 * Requests focus for the seek bar when the view model's settings-visible flow changes, but only
 * while the player state says it is seeking and a player exists. The effect runs once for each new
 * value of that flow.
 */
package np.com.geniussystems.android.stb.player_compose.player.component.observable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.focus.FocusRequester
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel

@Composable
internal fun ObserveSeekbarFocused(
    videoPlayerViewModel: VideoPlayerViewModel,
    seekBarFocusRequester: FocusRequester,
    videoPlayerState: VideoPlayerState
) {
    val shouldFocusSeekBar = videoPlayerViewModel.isSettingsVisibleFlow.collectAsState()

    // Keyed only on the flow value, so a change in isSeeking or in playerFlow alone does not rerun
    // this check; those are read at the moment the flow flips.
    LaunchedEffect(shouldFocusSeekBar.value) {
        if (videoPlayerState.isSeeking && shouldFocusSeekBar.value && videoPlayerViewModel.playerFlow.value != null) {
            try {
                // Compose throws here if the requester is not attached to a focusable node.
                seekBarFocusRequester.requestFocus()
            } catch (e: Exception) {
                // A failed focus request is ignored
            }
        }
    }
}
