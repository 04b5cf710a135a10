/*
 * As a callback, it moves focus to index - 1 in the given row and writes that index to scrollIndex
 * first.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

internal class FocusPreviousAction(
    private val index: Int,
    private val scrollState: RowScope,
    private val scrollIndex: MutableIntState,
    private val focusRequesters: List<List<FocusRequester>>,
    private val row: Int,
) : () -> Unit {

    override fun invoke() {
        focusPrevious()
    }

    private fun focusPrevious() {
        // At index 0 there is no earlier item, so neither the scroll index nor the focus changes;
        // for example, index 3 targets 2.
        if (index > 0) {
            writeScrollIndex(scrollIndex, index - 1)
            runCatching {
                focusRequesters[row][index - 1].requestFocus()
            }
        }
    }
}
