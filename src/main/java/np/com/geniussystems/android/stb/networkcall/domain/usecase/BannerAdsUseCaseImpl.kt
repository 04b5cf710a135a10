package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.banner.BannerAdModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.BannerAdsRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * Asks for the banners of the catalogue's page.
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
        private const val PAGE_SLUG = "cine-plus"
    }
}
