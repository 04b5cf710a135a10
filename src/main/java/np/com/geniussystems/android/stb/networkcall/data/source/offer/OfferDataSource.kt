/*
 * Asks for an offer on the given Packages for one reseller id and device serial. The result comes
 * back as a subscription package model.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.offer

import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.SubscriptionPackageModel

interface OfferDataSource {
    suspend fun getOffer(resellerId: String, serial: String, packages: Packages): Result<SubscriptionPackageModel>
}
