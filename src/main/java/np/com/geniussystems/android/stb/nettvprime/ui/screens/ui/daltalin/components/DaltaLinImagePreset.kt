/*
 * Fixed pixel sizes per image kind, each with a baseline size that defaults to its own width and
 * height.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

enum class DaltaLinImagePreset(
    val width: Int,
    val height: Int,
    val baselineWidth: Int = width,
    val baselineHeight: Int = height
) {
    /**
     * Its baseline is exactly twice its 16:9 width and height.
     */
    HERO(width = 960, height = 540, baselineWidth = 1920, baselineHeight = 1080),
    LANDSCAPE_CARD(width = 720, height = 480),
    PORTRAIT_CARD(width = 480, height = 720),
    SQUARE_CARD(width = 200, height = 200, baselineWidth = 360, baselineHeight = 360),
    MASTHEAD_LOGO(width = 300, height = 128, baselineWidth = 1200, baselineHeight = 320)
}
