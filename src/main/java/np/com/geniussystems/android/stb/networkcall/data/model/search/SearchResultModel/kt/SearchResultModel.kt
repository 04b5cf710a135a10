/*
 * Search hits with their total count, defaulting to an empty list and zero.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.search.SearchResultModel.kt

import androidx.annotation.Keep
import np.com.geniussystems.android.stb.networkcall.data.model.search.Hit

@Keep
data class SearchResultModel(
    val hits: List<Hit> = emptyList(),
    val total: Int = 0
)
