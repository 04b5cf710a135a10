/*
 * One catalogue row: a category's name, artwork and priority, and in publicCategories, read from
 * public_categories, the titles it lists.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CinePlusCategoryItem(
    val id: String,
    val name: String,
    val slug: String?,
    val description: String?,
    val image: String?,
    val priority: Int?,
    @SerializedName("public_categories")
    val publicCategories: List<PublicCategory>
)
