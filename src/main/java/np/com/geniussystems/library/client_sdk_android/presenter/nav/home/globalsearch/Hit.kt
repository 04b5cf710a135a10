package np.com.geniussystems.library.client_sdk_android.presenter.nav.home.globalsearch

import com.google.gson.annotations.SerializedName

/** One result of the global search: an item of one content type (the key it is grouped under). */
data class Hit(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("image") val image: String? = null
)
