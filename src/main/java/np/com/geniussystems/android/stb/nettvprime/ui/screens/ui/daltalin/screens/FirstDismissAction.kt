package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.e0_2
import androidx.compose.runtime.g0_2
import androidx.compose.runtime.i0_2

internal class FirstDismissAction(
    private val rowIndex: Int,
    private val lastBannerInteraction: g0_2,
    private val bannerRowActive: i0_2<Boolean>,
    private val activeRowIndex: e0_2
) : Function0<Unit> {
    /**
     * The banner row flag is cleared before the active row becomes rowIndex. The interaction time
     * is touched first.
     */
    override fun invoke() {
        touchLastBannerInteraction(lastBannerInteraction)
        setBannerRowActiveShared(bannerRowActive, false)
        setActiveRowIndexShared(activeRowIndex, rowIndex)
    }
}
