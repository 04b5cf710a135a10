/*
 * Acts as a Compose key handler bound to a FocusRequester. It decides from the view model whether
 * a left-direction key-down is consumed. All other events go to onKeyEvent, and none of them is
 * consumed.
 */
package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.view.KeyEvent

import androidx.compose.ui.focus.FocusRequester

import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel

internal class EpisodesLeftKeyListener(
    private val viewModel: VideoPlayerViewModel,
    private val requester: FocusRequester
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(nativeEvent: ComposeKeyEvent): Boolean = handleKeyEvent(nativeEvent.nativeKeyEvent)

    private fun handleKeyEvent(it: KeyEvent): Boolean {
        // Left navigation is only let through when there are episodes to move to
        if (it.action == KeyEvent.ACTION_DOWN
            && (it.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || it.keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT)) {
            // If hasEpisodes() is true this returns false and the press propagates. If it is false
            // the press is consumed, for example when there is no episode list to move into.
            return !viewModel.hasEpisodes()
        }
        // Left key-up and every other key reach here and are passed on with the requester.
        onKeyEvent(it, requester)
        return false
    }

}
