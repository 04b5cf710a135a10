/*
 * One title as a catalogue row lists it: texts, artwork, provider, genres, rating and release date
 * from release_date. Only id and genres are declared non-null.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PublicCategory(
    val id: String,
    val name: String?,
    val description: String?,
    val image: String?,
    val priority: Int?,
    val slug: String?,
    val type: String?,
    val thumbnails: List<Thumbnail>?,
    val provider: Provider?,
    @SerializedName("release_date")
    val releaseDate: String?,
    val genres: List<String>,
    val rated: Rated?
)
