/*
 * Fetches ads by reading the current config from KeyProvider and passing four values to
 * AdsRepository.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.ads.AdsModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.ads.AdsRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class AdsUseCaseImpl(
    private val adsRepository: AdsRepository,
    private val keyProvider: KeyProvider
) : AdsUseCase {
    override suspend fun invoke(appId: String): Result<AdsModel> {
        // Calls provideConfigEntity on every invoke rather than keeping a config here.
        val config = keyProvider.provideConfigEntity()
        // Arguments go in by position: resellerId as text fills geoHash, subscriberName fills
        // token, stbId fills uuid and appId fills remoteUrl. For example, a numeric resellerId of
        // 42 is sent as "42".
        return adsRepository.getAds(config.resellerId.toString(), config.subscriberName, config.stbId, appId)
    }
}
