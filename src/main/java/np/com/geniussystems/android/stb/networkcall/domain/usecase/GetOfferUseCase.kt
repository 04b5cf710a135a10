/*
 * Defines the contract for fetching a subscription offer for the given Packages; GetOfferUseImpl
 * implements it.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.SubscriptionPackageModel

interface GetOfferUseCase {
    suspend operator fun invoke(packages: Packages): Result<SubscriptionPackageModel>
}
