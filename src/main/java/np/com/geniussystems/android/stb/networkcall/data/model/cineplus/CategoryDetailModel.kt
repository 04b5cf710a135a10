/*
 * The detail answer for one title: its texts, genres, languages, rating, provider and artwork, the
 * cast, directors and trailers, and in children the groups of episodes. Every field of the top
 * class is nullable and defaults to null. JSON content_slug is mapped to contentSlug here and in
 * Episode.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryDetailModel(
    val id: Int? = null,
    val name: String? = null,
    val slug: String? = null,
    val type: String? = null,
    val description: String? = null,
    val genres: List<String>? = null,
    val languages: List<String>? = null,
    val rated: Rated? = null,
    val provider: Provider? = null,
    val thumbnails: List<Thumbnail>? = null,
    val children: List<Children>? = null,
    @SerializedName("content_slug")
    val contentSlug: String? = null,
    val casts: List<Cast>? = null,
    val directors: List<DirectorXX>? = null,
    val trailers: List<Trailer>? = null
)

/**
 * A named group under a title that holds its own episode list.
 */
@Keep
data class Children(
    val id: Int?,
    val name: String?,
    val slug: String?,
    val episodes: List<Episode>?
)

/**
 * One episode with its duration, artwork and cast. Only contentSlug, thumbnails and casts have
 * defaults.
 */
@Keep
data class Episode(
    val id: Int?,
    val name: String?,
    val slug: String?,
    val description: String?,
    val duration: Int?,
    @SerializedName("content_slug")
    val contentSlug: String? = null,
    val thumbnails: List<Thumbnail>? = null,
    val casts: List<Cast>? = null
)
