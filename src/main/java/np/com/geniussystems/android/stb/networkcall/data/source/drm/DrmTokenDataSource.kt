/*
 * Requests a DRM token for one piece of content. It combines the reseller, subscriber and device
 * ids from ConfigEntity with the content's DrmEntity.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.drm

import np.com.geniussystems.android.stb.networkcall.data.model.drm.DrmTokenModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.entity.DrmEntity

interface DrmTokenDataSource {
    suspend fun getDrmToken(config: ConfigEntity, drmData: DrmEntity): Result<DrmTokenModel>
}
