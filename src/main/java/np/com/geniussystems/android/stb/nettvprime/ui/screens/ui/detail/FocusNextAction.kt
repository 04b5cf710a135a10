package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButton

/** Moves focus to the next button, if the selected one is not the last. */
internal class FocusNextAction(
    private val selectedIndex: State<Int>,
    private val buttons: List<DetailScreenButton>,
    private val focusRequesters: List<FocusRequester>
) : () -> Unit {
    private fun focusNext() {
        // At the last button nothing happens; with 4 buttons, index 3 stays put. focusRequesters
        // needs at least buttons.size entries.
        if (selectedIndex.value < buttons.size - 1) {
            focusRequesters[selectedIndex.value + 1].requestFocus()
        }
    }

    override fun invoke() {
        focusNext()
    }
}
