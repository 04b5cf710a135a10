/*
 * Requests a DRM token by passing both the config entity and the DRM entity from the KeyProvider
 * to the repository.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.drm.DrmTokenModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.drm.DrmRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetDrmTokenUseCase(
    private val drmRepository: DrmRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * Both entities are read at call time, so the DRM values in place at that moment are the ones
     * sent.
     */
    suspend operator fun invoke(): Result<DrmTokenModel> =
        drmRepository.getDrmToken(keyProvider.provideConfigEntity(), keyProvider.provideDrmEntity())
}
