/*
 * One category entry as Gson reads it from the data list of DaltaLinCategoriesModel. Besides its
 * own metadata, it can hold child items, genre filters and trailers, and it uses the Rated type
 * from the cineplus models.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.daltalin

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Rated

/**
 * Flags keep the types they arrive with: hasChildrens is an Int, while hasEpisodes, playable and
 * isLive are Booleans. releaseDate and the languages elements are untyped, so Gson picks their
 * runtime types from the JSON; for example, a JSON number becomes a Double.
 */
@Keep
data class DaltaLinContentCategory(
    val id: Int,
    @SerializedName("content_id") val contentId: String?,
    val name: String,
    @SerializedName("asset_name") val assetName: String?,
    val slug: String,
    val description: String?,
    val priority: Int,
    val type: String?,
    @SerializedName("has_childrens") val hasChildrens: Int?,
    @SerializedName("has_episodes") val hasEpisodes: Boolean?,
    val rated: Rated?,
    val playable: Boolean?,
    val popularity: String?,
    @SerializedName("release_date") val releaseDate: Any?,
    @SerializedName("release_year") val releaseYear: Int?,
    val languages: List<Any>?,
    val genres: List<String>?,
    @SerializedName("object_type") val objectType: String?,
    @SerializedName("object_sub_type") val objectSubType: String?,
    @SerializedName("is_live") val isLive: Boolean?,
    @SerializedName("childrens_count") val childrensCount: Int?,
    @SerializedName("childrens") val childrens: List<DaltaLinContentItem>?,
    val layout: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("genre_filter") val genreFilter: List<DaltaLinGenreFilter>?,
    val trailers: List<DaltaLinTrailer>?
)
