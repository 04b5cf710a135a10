/*
 * Carries eight content metadata strings, such as category, genre and audio language; none has a
 * default or is nullable, so each must be supplied when constructing it.
 */
package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep

@Keep
data class TrpContent(
    val category: String,
    val genre: String,
    val contentProvider: String,
    val language: String,
    val audioLanguage: String,
    val contentType: String,
    val playEpisodes: String,
    val parentTitle: String
)
