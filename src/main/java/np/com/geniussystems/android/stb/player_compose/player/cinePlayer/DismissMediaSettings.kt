/*
 * Hands focus to the media-settings popup and refreshes the view model's playback speed selection,
 * but only while that popup is shown.
 */
package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel

internal fun dismissMediaSettings(
    popUpFocusRequester: FocusRequester,
    videoPlayerViewModel: VideoPlayerViewModel,
    showMediaSettings: MutableState<Boolean>,
) {
    // When showMediaSettings is false, no focus request and no view-model call is made.
    if (showMediaSettings.value) {
        popUpFocusRequester.requestFocus()
        videoPlayerViewModel.updatePlaybackSpeedSelection()
    }
}
