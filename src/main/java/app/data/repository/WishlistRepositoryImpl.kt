/*
 * Implements the wishlist repository by forwarding each call, with its config and request body, to
 * the injected data source and returning that source's Result unchanged; nothing is cached or
 * transformed here, so success values and errors come straight from the data source.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.AddWishListParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.RemoveWishlistParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.WishlistModel
import np.com.geniussystems.android.stb.networkcall.data.source.wishlist.WishlistDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.wishlist.WishlistRepository

class WishlistRepositoryImpl @Inject constructor(
    private val wishlistDataSource: WishlistDataSource
) : WishlistRepository {
    /**
     * Add and remove answer Result<Any>, so callers learn only success or the failure's exception.
     */
    override suspend fun addToMyWishlist(config: ConfigEntity, body: AddWishListParams): Result<Any> =
        wishlistDataSource.addToMyWishlist(config, body)

    override suspend fun getMyWishlist(config: ConfigEntity): Result<WishlistModel> =
        wishlistDataSource.getMyWishlist(config)

    override suspend fun removeFromMyWishlist(config: ConfigEntity, body: RemoveWishlistParams): Result<Any> =
        wishlistDataSource.removeFromMyWishlist(config, body)
}
