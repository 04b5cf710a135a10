package np.com.geniussystems.android.stb.nettvprime.data.model.my_list

import app.daltalin.mapping.ContentMappers
import domain.ImageVariant
import domain.ProviderInfo
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Thumbnail
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.AddWishListParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.WishlistModel

/** One title of the user's list as the catalogue shows it. */
data class MyListModel(
    val id: String,
    val name: String?,
    val description: String?,
    val image: String?,
    val slug: String?,
    val type: String?,
    val thumbnails: List<ImageVariant>?,
    val provider: ProviderInfo?,
    val genres: List<String>?,
    val cast: List<String>? = null,
    val director: List<String>? = null,
    val categorySlug: String? = null
)

/** The wishlist request for this title; [MyListModel.id] is the numeric content id. */
fun MyListModel.mappedToAddWishListParams(): AddWishListParams = AddWishListParams(id.toInt(), type)

/** The server's wishlist as list models. */
fun toMyListModel(wishlist: WishlistModel): List<MyListModel> = wishlist.data.map {
    MyListModel(
        id = it.id, name = it.name, description = it.description, image = it.image, slug = it.slug,
        type = it.type, thumbnails = it.thumbnails?.map(ContentMappers::thumbnailToImage),
        provider = it.provider?.let(ContentMappers::providerToInfo), genres = it.genres
    )
}

/** A detail's thumbnail as the catalogue's image. */
fun Thumbnail.mappedToCinePlusThumbnail(): ImageVariant = ContentMappers.thumbnailToImage(this)
