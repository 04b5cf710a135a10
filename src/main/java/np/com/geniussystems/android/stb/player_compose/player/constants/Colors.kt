package np.com.geniussystems.android.stb.player_compose.player.constants

import androidx.compose.ui.graphics.Color

/** Text and button colours of the player and error screens: white text, its faded forms, dark buttons. */
object Colors {
    val baseTextColor = Color(0xFFFFFFFF)
    val textColor80 = baseTextColor.copy(alpha = 0.8f)
    val textColor60 = baseTextColor.copy(alpha = 0.6f)
    val textColor30 = baseTextColor.copy(alpha = 0.3f)
    val btnTextColor = Color(0xFF101012)
    val btnDisabled = Color(0xFF3A3A3F)
}
