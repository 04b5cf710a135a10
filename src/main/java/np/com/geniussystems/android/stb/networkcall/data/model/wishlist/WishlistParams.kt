/*
 * Request bodies for the wishlist: adding sends content_id with the type, and removing sends
 * content_id alone.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.wishlist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AddWishListParams(
    @SerializedName("content_id")
    val contentId: Int,
    val type: String?
)

@Keep
data class RemoveWishlistParams(
    @SerializedName("content_id")
    val contentId: Int
)
