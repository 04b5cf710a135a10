/*
 * A titled list of audio language choices forming one settings group.
 */
package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep

@Keep
data class AudioSettingSection(val title: String, val items: List<AudioSettingItem>)
