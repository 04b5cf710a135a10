/*
 * Hands package purchase calls from the domain layer straight to the injected data source: a plain
 * wallet purchase, a purchase with a coupon, and aborting a payment. Arguments are neither changed
 * nor checked here.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.ProductBody
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel
import np.com.geniussystems.android.stb.networkcall.data.source.package_buy.PackageBuyDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_buy.PackageBuyRepository

class PackageBuyRepositoryImpl @Inject constructor(
    val dataSource: PackageBuyDataSource
) : PackageBuyRepository {
    override suspend fun buyPackage(subscriberId: String, model: WalletBuyModel) =
        dataSource.buyPackage(subscriberId, model)

    /**
     * Coupon purchases pass product, transaction and coupon identifiers alongside the same wallet
     * model that buyPackage uses.
     */
    override suspend fun buyPackageWithCoupon(
        subscriberId: String,
        productId: String,
        transId: String,
        couponCode: String,
        model: WalletBuyModel
    ) = dataSource.buyPackageWithCoupon(subscriberId, productId, transId, couponCode, model)

    /**
     * Abort is keyed by payment id rather than subscriber id, unlike the two purchase calls.
     */
    override suspend fun abortPayment(paymentId: String, body: ProductBody) =
        dataSource.abortPayment(paymentId,body)
}
