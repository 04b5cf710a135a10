/*
 * Declares two same-named overloads that return a MediaInfoModel wrapped in Result. One takes a
 * media id, the other a media URL plus a query type; the argument count decides which one runs.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.media_info

import np.com.geniussystems.android.stb.networkcall.data.model.media_info.MediaInfoModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface MediaInfoRepository {
    suspend fun getMediaInfoRepository(mediaId: String,config: ConfigEntity): Result<MediaInfoModel>
    suspend fun getMediaInfoRepository(mediaUrl: String, queryType: String,config: ConfigEntity): Result<MediaInfoModel>
}
