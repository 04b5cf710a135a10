/*
 * Describes a playlist entry by slug, title, description and thumbnail; displayTitle stays null
 * unless a caller passes one.
 */
package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep

@Keep
data class PlaylistItem(
    val slug: String,
    val title: String,
    val description: String,
    val thumbnail: String,
    val displayTitle: String? = null
)
