/*
 * Compose key handler bound to a FocusRequester. It consumes left-direction key-downs and sends
 * every other event to onKeyEvent without consuming it.
 */
package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.view.KeyEvent

import androidx.compose.ui.focus.FocusRequester

import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

internal class LeftKeyListener(private val requester: FocusRequester) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(nativeEvent: ComposeKeyEvent): Boolean = handleKeyEvent(nativeEvent.nativeKeyEvent)

    private fun handleKeyEvent(it: KeyEvent): Boolean {
        // Swallow left navigation presses so focus does not leave this element
        if (it.action == KeyEvent.ACTION_DOWN
            && (it.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || it.keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT)) {
            return true
        }
        // Left key-up events and all non-left keys arrive here. They are forwarded with the
        // requester and reported as unconsumed.
        onKeyEvent(it, requester)
        return false
    }

}
