/*
 * Zero-argument callback that calls markBannerInteraction on flag, then sets dismissed to false,
 * then writes rowIndex into scrollState; each call repeats these writes.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
internal class ClearSelectionAction(
    private val rowIndex: Int,
    private val flag: MutableLongState,
    private val dismissed: MutableState<Boolean>,
    private val scrollState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        markBannerInteraction(flag)
        // Runs on every call, whatever dismissed held before, so repeated calls leave the same
        // state.
        dismissed.value = false
        // rowIndex is written unchanged as the scroll offset.
        scrollState.intValue = rowIndex
    }

}
