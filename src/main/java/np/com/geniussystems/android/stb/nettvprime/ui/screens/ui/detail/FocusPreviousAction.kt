package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.runtime.n1_2
import androidx.compose.ui.focus.FocusRequester

/** Moves focus to the previous button, or to the fallback requester when the first one is selected. */
internal class FocusPreviousAction(
    private val selectedIndex: n1_2<Int>,
    private val focusRequesters: List<FocusRequester>,
    private val fallbackRequester: FocusRequester
) : () -> Unit {
    private fun focusPrevious() {
        // From index 0, focus leaves through the fallback; otherwise index 3 moves to 2. The index
        // must stay within focusRequesters.
        if (selectedIndex.value > 0) {
            focusRequesters[selectedIndex.value - 1].f()
        } else {
            fallbackRequester.f()
        }
    }

    override fun invoke() {
        focusPrevious()
    }
}
