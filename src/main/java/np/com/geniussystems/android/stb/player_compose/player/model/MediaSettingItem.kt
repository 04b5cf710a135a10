package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep

/**
 * One choice of a settings column (a caption, a resolution); value is what the player applies.
 */
@Keep
data class MediaSettingItem(val text: String, val isSelected: Boolean = false, val value: Any)
