package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep

/**
 * One audio language choice; value is the language code the player prefers.
 */
@Keep
data class AudioSettingItem(val text: String, val isSelected: Boolean = false, val value: Any)
