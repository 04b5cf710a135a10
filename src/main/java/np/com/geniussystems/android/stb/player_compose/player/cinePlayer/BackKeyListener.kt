/*
 * Handles the Back key for the player and lets every other key pass by returning false. On
 * key-down it consumes the event and does nothing more. On key-up it turns live mode off with
 * setLive(false) and shows the controls.
 */
package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.view.KeyEvent

import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel

internal class BackKeyListener(private val viewModel: VideoPlayerViewModel) : (ComposeKeyEvent) -> Boolean {

    override fun invoke(nativeEvent: ComposeKeyEvent): Boolean = handleKeyEvent(nativeEvent.nativeKeyEvent)

    private fun handleKeyEvent(it: KeyEvent): Boolean {
        if(it.keyCode == KeyEvent.KEYCODE_BACK){
            if(it.action == KeyEvent.ACTION_DOWN){
                // Consuming key-down as well means only the release changes state, so one press
                // acts once.
                return true
            }else if(it.action == KeyEvent.ACTION_UP){
                viewModel.setLive(false)
                viewModel.setControlsVisible(true)
                return true
            }
        }
        return false
    }
}
