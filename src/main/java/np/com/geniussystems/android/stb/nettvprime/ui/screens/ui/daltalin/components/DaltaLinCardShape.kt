package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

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
