/*
 * Forwards wishlist add, fetch and remove calls to the injected ApiService, splitting each
 * ConfigEntity into its resellerId, subscriberId and stbId arguments. Each method returns the
 * service's Result directly.
 */
package wishlist

import javax.inject.Inject
import javax.inject.Named

import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.AddWishListParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.RemoveWishlistParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.WishlistModel
import np.com.geniussystems.android.stb.networkcall.data.source.wishlist.WishlistDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * The named qualifier selects which ApiService binding the injector supplies, and that one
 * instance serves all three methods.
 */
class WishlistDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : WishlistDataSource{

    /**
     * There is no check or retry here, so success or failure comes straight from
     * apiService.addToMyWishlist.
     */
    override suspend fun addToMyWishlist(
        config: ConfigEntity,
        body: AddWishListParams
    ): Result<Any> = apiService.addToMyWishlist(
        resellerId = config.resellerId,
        subscriberId = config.subscriberId,
        stbId = config.stbId,
        addWishListParams = body
    )

    /**
     * Only the three ids are sent, because this fetch takes no request body.
     */
    override suspend fun getMyWishlist(config: ConfigEntity): Result<WishlistModel> =
        apiService.getMyWishlist(
            resellerId = config.resellerId,
            subscriberId = config.subscriberId,
            stbId = config.stbId
        )

    /**
     * Mirrors the add call but passes the body as removeWishListParams.
     */
    override suspend fun removeFromMyWishlist(
        config: ConfigEntity,
        body: RemoveWishlistParams
    ): Result<Any> = apiService.removeFromMyWishlist(
        resellerId = config.resellerId,
        subscriberId = config.subscriberId,
        stbId = config.stbId,
        removeWishListParams = body
    )

}
