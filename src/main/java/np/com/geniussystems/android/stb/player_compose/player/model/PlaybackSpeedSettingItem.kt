/*
 * One selectable speed option, with display text, a selection flag defaulting to false, and an
 * untyped value.
 */
package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep

@Keep
data class PlaybackSpeedSettingItem(val text: String, val isSelected: Boolean = false, val value: Any)
