/*
 * Gson model of one banner entry. @SerializedName maps snake_case JSON keys to these camelCase
 * properties, and the nullable types let absent keys come through as null. Nested objects reuse
 * the Rated and Provider models, along with DaltaLinContentImage and the DaltaLinTrailer list.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.daltalin

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Provider
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Rated

@Keep
data class DaltaLinBannerItem(
    val id: Int,
    @SerializedName("content_id") val contentId: String?,
    val name: String?,
    @SerializedName("asset_name") val assetName: String?,
    val slug: String?,
    val description: String?,
    val priority: Int?,
    val type: String?,
    @SerializedName("has_childrens") val hasChildrens: Int?,
    val rated: Rated?,
    val playable: Boolean?,
    val popularity: String?,
    @SerializedName("release_date") val releaseDate: Any?,
    val genres: List<String>?,
    @SerializedName("release_year") val releaseYear: Int?,
    val languages: List<Any>?,
    @SerializedName("object_type") val objectType: String?,
    @SerializedName("object_sub_type") val objectSubType: String?,
    @SerializedName("is_live") val isLive: Boolean?,
    @SerializedName("childrens_count") val childrensCount: Int?,
    @SerializedName("childrens") val childrens: List<Any>?,
    val layout: String?,
    val provider: Provider?,
    val images: DaltaLinContentImage?,
    val trailers: List<DaltaLinTrailer>?
)
