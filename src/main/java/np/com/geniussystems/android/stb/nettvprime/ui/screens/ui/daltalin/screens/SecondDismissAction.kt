/*
 * Performs the same three steps as the first dismiss action. After markBannerInteraction receives
 * the shared holder, the banner row is marked inactive and the active row becomes this object's
 * fixed index.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
internal class SecondDismissAction(
    private val rowIndex: Int,
    private val lastBannerInteraction: MutableLongState,
    private val bannerRowActive: MutableState<Boolean>,
    private val activeRowIndex: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        markBannerInteraction(lastBannerInteraction)
        bannerRowActive.value = false
        activeRowIndex.intValue = rowIndex
    }
}
