/*
 * Implements PackageBuyDataSource by passing each purchase call unchanged to the client API
 * service and returning its Result.
 */
package packagebuy

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.ProductBody
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.SubscriptionPackageModel
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel
import np.com.geniussystems.android.stb.networkcall.data.source.package_buy.PackageBuyDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * The javax.inject name selects the ApiService bound as client-api-service.
 */
class PackageBuyDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : PackageBuyDataSource {
    override suspend fun buyPackage(serial: String, model: WalletBuyModel): Result<SubscriptionPackageModel> =
        apiService.buyPackage(serial, model)

    /**
     * The reseller, subscriber, serial and package ids go to the service in the order they are
     * declared, together with the wallet model.
     */
    override suspend fun buyPackageWithCoupon(
        resellerId: String,
        subscriberId: String,
        serial: String,
        packageId: String,
        model: WalletBuyModel
    ): Result<SubscriptionPackageModel> =
        apiService.buyPackageWithCoupon(resellerId, subscriberId, serial, packageId, model)

    /**
     * The caller supplies the URL, so the abort request goes wherever that URL points.
     */
    override suspend fun abortPayment(url: String, body: ProductBody): Result<Any> =
        apiService.abortPayment(url, body)
}
