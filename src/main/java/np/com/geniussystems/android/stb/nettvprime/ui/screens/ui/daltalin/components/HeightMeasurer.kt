/*
 * Writes the card's laid-out height in pixels into a shared state, so the latest card laid out
 * sets it.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class HeightMeasurer(
    private val measuredBannerCardHeightPx: MutableIntState
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(it: LayoutCoordinates) {
        measuredBannerCardHeightPx.intValue = it.size.height
    }
}
