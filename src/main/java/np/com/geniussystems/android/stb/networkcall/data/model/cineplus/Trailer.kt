/*
 * Holds one trailer entry as Gson parses it from JSON. Most fields are typed Any, so they hold
 * whatever Gson builds for that JSON value; only optional, protectionScheme and url have declared
 * types.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Trailer(
    val casts: Any,
    @SerializedName("created_at")
    val createdAt: Any,
    val description: Any,
    val directors: Any,
    val duration: Any,
    val id: Any,
    val image: Any,
    val languages: Any,
    val name: Any,
    val optional: Optional,
    val popularity: Any,
    val priority: Any,
    @SerializedName("protection_scheme")
    val protectionScheme: String,
    val provider: Any,
    val rated: Any,
    @SerializedName("release_date")
    val releaseDate: Any,
    val slug: Any,
    val status: Any,
    val tags: Any,
    val thumbnails: Any,
    @SerializedName("updated_at")
    val updatedAt: Any,
    val url: String
)
