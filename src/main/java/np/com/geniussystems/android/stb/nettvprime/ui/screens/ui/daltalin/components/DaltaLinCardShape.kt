package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * Constant names carry the card's width-to-height ratio.
 */
enum class DaltaLinCardShape {
    LANDSCAPE_16_9,
    PORTRAIT_9_16,
    SQUARE_1_1
}

/** Unscaled width of a landscape card; with its height of 98 it keeps the 16:9 ratio. */
const val DaltaLinLandscapeCardWidth = 174

/**
 * Returns (width, height). Square uses sws for both sides, so it stays square whatever
 * the vertical scale.
 */
@Composable
fun daltaLinCardSizeForShape(shape: DaltaLinCardShape): Pair<Dp, Dp> {
    return when (shape) {
        DaltaLinCardShape.LANDSCAPE_16_9 ->
            sws(DaltaLinLandscapeCardWidth) to shs(98)
        DaltaLinCardShape.PORTRAIT_9_16 -> {
            val width = sws(120)
            // Height is width / 0.68. Where sws(120) is 120.dp, the height is about
            // 176.5.dp.
            width to (width / 0.68f)
        }
        DaltaLinCardShape.SQUARE_1_1 ->
            sws(120) to sws(120)
    }
}

/**
 * Trimmed and case-insensitive. Null, blank or any other value gives portrait.
 */
fun daltaLinCardShapeFor(layout: String?): DaltaLinCardShape {
    val normalized = layout?.trim()?.toString()?.lowercase()
    return when (normalized) {
        "landscape" -> DaltaLinCardShape.LANDSCAPE_16_9
        "square" -> DaltaLinCardShape.SQUARE_1_1
        else -> DaltaLinCardShape.PORTRAIT_9_16
    }
}
