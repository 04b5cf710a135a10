/*
 * Handles Back for the muted state and returns false for any other key. Key-down is consumed
 * silently. Key-up unmutes through setMuted(false) and shows the controls.
 */
package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.view.KeyEvent

import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel

internal class MutedBackKeyListener(private val viewModel: VideoPlayerViewModel) : (ComposeKeyEvent) -> Boolean {

    override fun invoke(nativeEvent: ComposeKeyEvent): Boolean = handleKeyEvent(nativeEvent.nativeKeyEvent)

    private fun handleKeyEvent(it: KeyEvent): Boolean {
        if(it.keyCode == KeyEvent.KEYCODE_BACK){
            // Consuming the press as well as the release keeps Back from reaching outer handlers.
            // The state change then happens only once, on release.
            if(it.action == KeyEvent.ACTION_DOWN){
                return true
            }else if(it.action == KeyEvent.ACTION_UP){
                viewModel.setMuted(false)
                viewModel.setControlsVisible(true)
                return true
            }
        }
        return false
    }
}
