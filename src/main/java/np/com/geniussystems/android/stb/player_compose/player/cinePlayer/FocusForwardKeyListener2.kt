package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.view.KeyEvent

import androidx.compose.ui.focus.FocusRequester

import m0.b_2

internal class FocusForwardKeyListener2(private val requester: FocusRequester) : (b_2) -> Boolean {
    override fun invoke(nativeEvent: b_2): Boolean = handleKeyEvent(nativeEvent.nativeKeyEvent)

    private fun handleKeyEvent(it: KeyEvent): Boolean {
        onKeyEvent(it, requester)
        // Always returns false, so the event still reaches other handlers after onKeyEvent.
        return false
    }

}
