/*
 * A page of showcase hits with its count, page number and page_size.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.search

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SearchShowcaseModel(
    val data: List<Hit> = emptyList(),
    val count: Int = 0,
    val page: Int = 0,
    @SerializedName("page_size")
    val pageSize: Int = 0
)

/**
 * Pairs an id, type and score with the Source whose name, image and slug are shown.
 */
@Keep
data class Hit(
    val id: String,
    val source: Source?,
    val type: String? = null,
    val score: Double? = null
)

@Keep
data class Source(
    val name: String?,
    val image: String?,
    val slug: String?,
    val id: String? = null
)
