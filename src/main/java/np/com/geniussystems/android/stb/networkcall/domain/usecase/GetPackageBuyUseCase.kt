/*
 * Runs the package purchase calls: buying through the wallet, buying with a coupon, and aborting a
 * payment; the first two take subscriber values from the KeyProvider's config entity.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.ProductBody
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.SubscriptionPackageModel
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_buy.PackageBuyRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetPackageBuyUseCase @Inject constructor(
    private val packageBuyRepository: PackageBuyRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * Only the STB id from the config is sent along with the wallet model.
     */
    suspend fun buyPackage(model: WalletBuyModel): Result<SubscriptionPackageModel> =
        packageBuyRepository.buyPackage(keyProvider.provideConfigEntity().stbId, model)

    suspend fun buyPackageWithCoupon(packageId: String, model: WalletBuyModel): Result<SubscriptionPackageModel> {
        // The config is read once, so all three fields sent come from the same entity.
        val config = keyProvider.provideConfigEntity()
        return packageBuyRepository.buyPackageWithCoupon(
            config.resellerId.toString(),
            config.subscriberName,
            config.stbId,
            packageId,
            model
        )
    }

    /**
     * No config is needed here: the caller supplies the full URL and body, and the response is
     * untyped (Any).
     */
    suspend fun abortPayment(url: String, body: ProductBody): Result<Any> =
        packageBuyRepository.abortPayment(url, body)
}
