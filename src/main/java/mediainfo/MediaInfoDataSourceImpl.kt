/*
 * Fetches a media item's playback info through the client API service, naming the box by the
 * config's stbId; a null config or a null stbId sends an empty string instead.
 */
package mediainfo

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.media_info.MediaInfoModel
import np.com.geniussystems.android.stb.networkcall.data.source.media_info.MediaInfoDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class MediaInfoDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : MediaInfoDataSource {
    /**
     * The service's Result is returned as it is, with nothing caught or mapped here.
     */
    override suspend fun getMediaSource(mediaId: String, config: ConfigEntity?): Result<MediaInfoModel> =
        apiService.getMediaInfo(config?.stbId.orEmpty(), mediaId)

    /**
     * The same request, with the session token passed on as the third argument.
     */
    override suspend fun getMediaSource(
        mediaId: String,
        sessionToken: String,
        config: ConfigEntity?
    ): Result<MediaInfoModel> = apiService.getMediaInfo(config?.stbId.orEmpty(), mediaId, sessionToken)
}
