/*
 * Resolves a media id to its MediaInfoModel, wrapped in Result, with an overload that also sends a
 * session token; config may be null in both.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.media_info

import np.com.geniussystems.android.stb.networkcall.data.model.media_info.MediaInfoModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface MediaInfoDataSource {
    suspend fun getMediaSource(mediaId: String, config: ConfigEntity?) : Result<MediaInfoModel>
    suspend fun getMediaSource(
        mediaId: String,
        sessionToken: String,
        config: ConfigEntity?
    ): Result<MediaInfoModel>
}
