/*
 * Buys a package from the wallet, with or without a coupon, and cancels a payment. The coupon form
 * takes subscriber, product, transaction and coupon code ids, unlike the reseller, subscriber,
 * serial and package ids the data source takes.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.package_buy

import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.ProductBody
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.SubscriptionPackageModel
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel

interface PackageBuyRepository {
    suspend fun buyPackage(subscriberId: String, model: WalletBuyModel): Result<SubscriptionPackageModel>
    suspend fun buyPackageWithCoupon(
        subscriberId: String,
        productId: String,
        transId: String,
        couponCode: String,
        model: WalletBuyModel
    ): Result<SubscriptionPackageModel>
    /**
     * Takes a payment id, while the data source's abortPayment takes a url.
     */
    suspend fun abortPayment(paymentId: String, body: ProductBody): Result<Any>
}
