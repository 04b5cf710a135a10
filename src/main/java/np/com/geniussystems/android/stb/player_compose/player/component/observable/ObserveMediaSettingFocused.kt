/*
 * Moves focus to the media-setting control when the view model's `shouldFocusMediaSetting` flow
 * changes. It does so only if the player state is seeking and `playerFlow` holds a player.
 */
package np.com.geniussystems.android.stb.player_compose.player.component.observable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.focus.FocusRequester
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel

@Composable
fun ObserveMediaSettingFocused(
    videoPlayerViewModel: VideoPlayerViewModel,
    focusRequester: FocusRequester,
    videoPlayerState: VideoPlayerState
) {
    val shouldFocusMediaSetting by videoPlayerViewModel.shouldFocusMediaSetting.collectAsState()
    // Keyed only on the flag, the effect reruns each time the flag's value changes. `isSeeking`
    // and the player are read once per run, so a change to them alone never starts a new focus
    // request.
    LaunchedEffect(shouldFocusMediaSetting) {
        if (videoPlayerState.isSeeking && shouldFocusMediaSetting && videoPlayerViewModel.playerFlow.value != null) {
            focusRequester.requestFocus()
        }
    }
}
