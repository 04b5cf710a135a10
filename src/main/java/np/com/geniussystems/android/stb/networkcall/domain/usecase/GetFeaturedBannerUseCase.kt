/*
 * Loads the featured banners, using the KeyProvider's config entity as the only input, and returns
 * the repository's Result of a banner list unchanged.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.FeaturedBannerRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetFeaturedBannerUseCase(
    private val featuredBannerRepository: FeaturedBannerRepository,
    private val keyProvider: KeyProvider
) {
    suspend operator fun invoke(): Result<List<FeaturedBannerModel>> =
        featuredBannerRepository.getFeaturedBanner(keyProvider.provideConfigEntity())
}
