package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The object form of a 200 catalogue answer: the categories with the paging of the list.
 */
@Keep
data class CinePlusCategoriesResponse(
    val categories: List<CinePlusCategoryItem>?,
    @SerializedName("category_pagination")
    val categoryPagination: CategoryPagination?
)

@Keep
data class CategoryPagination(
    @SerializedName("current_page")
    val currentPage: Int?,
    @SerializedName("last_page")
    val lastPage: Int?
)
