package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

// Offset lambda for Modifier.offset: a fixed position computed from the given pixel values.
internal class OffsetProvider(
    private val windowW: Int,
    private val popupWidth: Int,
    private val gapPx: Int,
    private val rowTop: Int,
) : (Density) -> IntOffset {
    /**
     * Density is ignored because the inputs are already pixels. For example, 1920 - 400 - 16 gives
     * x = 1504, and y is rowTop.
     */
    override fun invoke(density: Density): IntOffset = IntOffset(windowW - popupWidth - gapPx, rowTop)
}
