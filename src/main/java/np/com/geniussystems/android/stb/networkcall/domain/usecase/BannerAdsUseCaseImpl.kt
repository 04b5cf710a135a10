package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.banner.BannerAdModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.BannerAdsRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * Asks for the banner ads of the catalogue player's page (the player's pre-roll ad); the catalogue's own page
 * ("cine-plus") is its featured banners, whose link is an object, not an ad's link.
 */
class BannerAdsUseCaseImpl(
    private val bannerAdsRepository: BannerAdsRepository,
    private val keyProvider: KeyProvider
) : BannerAdsUseCase {
    override suspend fun invoke(): Result<List<BannerAdModel>> {
        val config = keyProvider.provideConfigEntity()
        return bannerAdsRepository.getBannerAds(config.resellerId.toString(), config.subscriberId, config.stbId, PAGE_SLUG)
    }

    companion object {
        private const val PAGE_SLUG = "cine-plus-player"
    }
}
