/*
 * Gets an offer, as a SubscriptionPackageModel, for a subscriber id, an offer id and the chosen
 * Packages. The data source names its first two parameters resellerId and serial instead.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.offer

import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.SubscriptionPackageModel

interface OfferRepository {
    suspend fun getOffer(subscriberId: String, offerId: String, packages: Packages): Result<SubscriptionPackageModel>
}
