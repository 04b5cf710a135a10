/*
 * Fetches media info for an id and chooses between two repository overloads depending on whether a
 * provider was given.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.media_info.MediaInfoModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.media_info.MediaInfoRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * Without a provider the media info is asked for without the provider query.
 */
class GetMediaInfoUseCase(
    private val mediaInfoRepository: MediaInfoRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * The default null lets callers omit provider; an empty string is not null, so "" still takes
     * the branch that sends a provider.
     */
    suspend operator fun invoke(id: String, provider: String? = null): Result<MediaInfoModel> =
        if (provider == null) {
            mediaInfoRepository.getMediaInfoRepository(id, keyProvider.provideConfigEntity())
        } else {
            mediaInfoRepository.getMediaInfoRepository(id, provider, keyProvider.provideConfigEntity())
        }
}
