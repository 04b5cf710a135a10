/*
 * Does the same as the media-setting observer, but moves focus to the playlist button when
 * `shouldFocusPlaylistButton` changes. It also wraps the request so that a thrown exception is
 * ignored.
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
fun ObservePlayListButtonFocused(
    videoPlayerViewModel: VideoPlayerViewModel,
    focusRequester: FocusRequester,
    videoPlayerState: VideoPlayerState
) {
    val shouldFocusPlaylistButton by videoPlayerViewModel.shouldFocusPlaylistButton.collectAsState()
    // The effect restarts only when the flag's value changes. Emitting the same value again does
    // not trigger a second request.
    LaunchedEffect(shouldFocusPlaylistButton) {
        // Any exception from the check or from `requestFocus` is caught and dropped. The effect
        // then simply ends, and focus stays where it was.
        try {
            if (videoPlayerState.isSeeking && shouldFocusPlaylistButton && videoPlayerViewModel.playerFlow.value != null) {
                focusRequester.requestFocus()
            }
        }catch (e:Exception){}
    }
}
