/*
 * Waits 300 ms, then shows the player controls. If the calling coroutine is cancelled during the
 * wait, setControlsVisible is never called.
 */
package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import kotlinx.coroutines.delay

import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel

internal suspend fun showControlsAfterDelay(videoPlayerViewModel: VideoPlayerViewModel) {
    delay(300L)
    videoPlayerViewModel.setControlsVisible(true)
}
