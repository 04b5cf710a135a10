/*
 * Implements OfferDataSource by handing the offer request straight to the client API service and
 * returning that service's Result as is.
 */
package offer

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.SubscriptionPackageModel
import np.com.geniussystems.android.stb.networkcall.data.source.offer.OfferDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * The javax.inject name selects the ApiService bound as client-api-service.
 */
class OfferDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : OfferDataSource {
    override suspend fun getOffer(resellerId: String, serial: String, packages: Packages): Result<SubscriptionPackageModel> =
        apiService.getOffer(resellerId, serial, packages)
}
