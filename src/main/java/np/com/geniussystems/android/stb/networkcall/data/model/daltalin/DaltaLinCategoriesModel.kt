/*
 * One page of a paginated categories response, read by Gson: the categories sit in data, and the
 * other fields give the page's position and the links to neighbouring pages.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.daltalin

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DaltaLinCategoriesModel(
    @SerializedName("current_page") val currentPage: Int,
    val data: List<DaltaLinContentCategory>,
    @SerializedName("first_page_url") val firstPageUrl: String?,
    val from: Int?,
    @SerializedName("last_page") val lastPage: Int,
    @SerializedName("last_page_url") val lastPageUrl: String?,
    val links: List<Any>?,
    @SerializedName("next_page_url") val nextPageUrl: String?,
    val path: String?,
    @SerializedName("per_page") val perPage: Int,
    @SerializedName("prev_page_url") val prevPageUrl: String?,
    val to: Int?,
    val total: Int
)
