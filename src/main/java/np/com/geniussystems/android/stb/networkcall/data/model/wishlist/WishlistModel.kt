/*
 * The user's saved titles in data, which is empty by default. Each MyListModel carries what a grid
 * card needs: a String id, texts, artwork, provider, type and genres.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.wishlist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Provider
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Thumbnail

@Keep
data class WishlistModel(
    val data: List<MyListModel> = emptyList()
)

@Keep
data class MyListModel(
    val id: String,
    val name: String?,
    val description: String?,
    val image: String?,
    val slug: String?,
    val type: String?,
    val thumbnails: List<Thumbnail>?,
    val provider: Provider?,
    val genres: List<String>?
)
