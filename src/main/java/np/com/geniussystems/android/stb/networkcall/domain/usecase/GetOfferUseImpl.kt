/*
 * Implements GetOfferUseCase by reading the reseller and STB ids from the KeyProvider's config
 * entity and asking the offer repository for the offer on the given packages.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.SubscriptionPackageModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.offer.OfferRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetOfferUseImpl(
    private val offerRepository: OfferRepository,
    private val keyProvider: KeyProvider
) : GetOfferUseCase {
    override suspend fun invoke(packages: Packages): Result<SubscriptionPackageModel> {
        val config = keyProvider.provideConfigEntity()
        // Only these two config fields are sent, and resellerId goes in its toString() form.
        return offerRepository.getOffer(config.resellerId.toString(), config.stbId, packages)
    }
}
