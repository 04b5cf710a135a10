/*
 * Gives the domain view of the wishlist with the same three calls and types as WishlistDataSource.
 * Add and remove return Result<Any>, whose value is untyped, and reading returns the
 * WishlistModel.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.wishlist

import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.AddWishListParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.RemoveWishlistParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.WishlistModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface WishlistRepository {
    suspend fun addToMyWishlist(config: ConfigEntity, body: AddWishListParams): Result<Any>
    suspend fun getMyWishlist(config: ConfigEntity): Result<WishlistModel>
    suspend fun removeFromMyWishlist(config: ConfigEntity, body: RemoveWishlistParams): Result<Any>
}
