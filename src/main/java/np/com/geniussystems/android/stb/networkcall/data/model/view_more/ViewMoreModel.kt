/*
 * One page of the View More list. ViewMoreScreenViewModel compares current_page with last_page to
 * decide whether another page exists, and treats a missing value as the page it asked for.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.view_more

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Provider
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Thumbnail

@Keep
data class ViewMoreModel(
    val data: List<ViewMoreData> = emptyList(),
    @SerializedName("current_page")
    val currentPage: Int? = null,
    @SerializedName("last_page")
    val lastPage: Int? = null
)

/**
 * One title on the page. Its id is an Int here, while catalogue rows use String ids, and
 * thumbnails and provider are declared non-null.
 */
@Keep
data class ViewMoreData(
    val id: Int,
    val name: String?,
    val description: String?,
    val image: String?,
    val priority: Int?,
    val slug: String?,
    val type: String?,
    val thumbnails: List<Thumbnail>,
    val provider: Provider,
    @SerializedName("release_date")
    val releaseDate: String?,
    val genres: List<String>?
)
