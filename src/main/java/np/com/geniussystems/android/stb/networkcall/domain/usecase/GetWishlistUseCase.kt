/*
 * Reads, adds to and removes from the subscriber's wishlist, with each call sending the
 * KeyProvider's config entity first and the caller's params second.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.AddWishListParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.RemoveWishlistParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.WishlistModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.wishlist.WishlistRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetWishlistUseCase(
    private val wishlistRepository: WishlistRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * Reading takes no params, and the whole list comes back as one WishlistModel.
     */
    suspend operator fun invoke(): Result<WishlistModel> =
        wishlistRepository.getMyWishlist(keyProvider.provideConfigEntity())

    /**
     * Add and remove return Result<Any>, so callers learn whether the call succeeded or failed but
     * get no typed body.
     */
    suspend fun addToWishlist(params: AddWishListParams): Result<Any> =
        wishlistRepository.addToMyWishlist(keyProvider.provideConfigEntity(), params)

    suspend fun removeFromWishlist(params: RemoveWishlistParams): Result<Any> =
        wishlistRepository.removeFromMyWishlist(keyProvider.provideConfigEntity(), params)
}
