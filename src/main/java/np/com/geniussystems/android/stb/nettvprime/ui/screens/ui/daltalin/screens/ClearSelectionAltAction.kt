/*
 * Zero-argument callback with the same steps as ClearSelectionAction: markBannerInteraction on
 * flag, dismissed set to false, then rowIndex written unchanged into scrollState.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
internal class ClearSelectionAltAction(
    private val rowIndex: Int,
    private val flag: MutableLongState,
    private val dismissed: MutableState<Boolean>,
    private val scrollState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        markBannerInteraction(flag)
        dismissed.value = false
        scrollState.intValue = rowIndex
    }

}
