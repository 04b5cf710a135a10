/*
 * Fetches a watermark by key, sending the KeyProvider's config entity ahead of the key; the model
 * inside a successful Result may be null.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.watermark.WatermarkModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.watermark.WatermarkRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetWatermarkUseCase(
    private val watermarkRepository: WatermarkRepository,
    private val keyProvider: KeyProvider
) {
    suspend operator fun invoke(key: String): Result<WatermarkModel?> =
        watermarkRepository.getWatermark(keyProvider.provideConfigEntity(), key)
}
