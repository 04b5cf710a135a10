/*
 * Covers the purchase of a package through three calls. A plain wallet buy is keyed by device
 * serial. A coupon buy also names the reseller, subscriber and package. The third call cancels a
 * payment.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.package_buy

import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.ProductBody
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.SubscriptionPackageModel
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel

interface PackageBuyDataSource {
    suspend fun buyPackage(serial: String, model: WalletBuyModel): Result<SubscriptionPackageModel>
    suspend fun buyPackageWithCoupon(
        resellerId: String,
        subscriberId: String,
        serial: String,
        packageId: String,
        model: WalletBuyModel
    ): Result<SubscriptionPackageModel>
    /**
     * Takes a whole url rather than an id, and its success value is typed Any, so callers get no
     * typed response body.
     */
    suspend fun abortPayment(url: String, body: ProductBody): Result<Any>
}
