/*
 * Resolves media info for a content ID through the injected data source, using two overloads that
 * differ only by an access token. Each returns the data source's Result unchanged.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.media_info.MediaInfoModel
import np.com.geniussystems.android.stb.networkcall.data.source.media_info.MediaInfoDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.media_info.MediaInfoRepository

class MediaInfoRepositoryImpl @Inject constructor(
    private val mediaInfoDataSource: MediaInfoDataSource
) : MediaInfoRepository {

    override suspend fun getMediaInfoRepository(contentID: String, configEntity: ConfigEntity) : Result<MediaInfoModel> =  mediaInfoDataSource.getMediaSource(contentID,configEntity)

    /**
     * Kotlin selects this overload when three arguments are given. The access token sits between
     * the content ID and the config, matching the data source's parameter order.
     */
    override suspend fun getMediaInfoRepository(
        contentID: String,
        accessToken: String,
        configEntity: ConfigEntity
    ): Result<MediaInfoModel> = mediaInfoDataSource.getMediaSource(contentID, accessToken, configEntity)
}
