/*
 * Forwards offer lookups from the domain layer to the injected data source, passing subscriber,
 * offer and package arguments through unchanged and returning whatever the source returns.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.source.offer.OfferDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.offer.OfferRepository

class OfferRepositoryImpl @Inject constructor(val dataSource: OfferDataSource) : OfferRepository {
    override suspend fun getOffer(
        subscriberId: String,
        offerId: String,
        packages: Packages
    ) = dataSource.getOffer(subscriberId, offerId, packages)
}
