/*
 * Wraps a FocusRequester as a Compose key handler. The handler passes every native key event to
 * onKeyEvent and always returns false.
 */
package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.view.KeyEvent

import androidx.compose.ui.focus.FocusRequester

import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

internal class FocusForwardKeyListener1(private val requester: FocusRequester) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(nativeEvent: ComposeKeyEvent): Boolean = handleKeyEvent(nativeEvent.nativeKeyEvent)

    private fun handleKeyEvent(it: KeyEvent): Boolean {
        onKeyEvent(it, requester)
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false
    }

}
