package np.com.androidtv.ui.movie.models

import com.google.gson.annotations.SerializedName

/** A movie as the rows and cards show it: what its badges read (free, watchable, price). */
data class MovieLite(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val title: String? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("is_free") val isFree: Boolean = false,
    @SerializedName("can_watch") val watchable: Boolean = false,
    @SerializedName("price") val actualPrice: Double = 0.0
) {
    /** Bought, rented or in a package the user holds. */
    fun canWatch(): Boolean = watchable
}
