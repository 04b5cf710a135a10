package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

/** Moves focus to the previous button, or to the fallback requester when the first one is selected. */
internal class FocusPreviousAction(
    private val selectedIndex: State<Int>,
    private val focusRequesters: List<FocusRequester>,
    private val fallbackRequester: FocusRequester
) : () -> Unit {
    private fun focusPrevious() {
        // From index 0, focus leaves through the fallback; otherwise index 3 moves to 2. The index
        // must stay within focusRequesters.
        if (selectedIndex.value > 0) {
            focusRequesters[selectedIndex.value - 1].requestFocus()
        } else {
            fallbackRequester.requestFocus()
        }
    }

    override fun invoke() {
        focusPrevious()
    }
}
