/*
 * Fetches a DRM token through the client API service. It passes the box's reseller, subscriber and
 * STB ids from the config with the content's provider, pid and protection scheme.
 */
package drm

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.drm.DrmTokenModel
import np.com.geniussystems.android.stb.networkcall.data.source.drm.DrmTokenDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.entity.DrmEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class DrmTokenDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : DrmTokenDataSource {
    /**
     * The API's Result is returned as it comes, so a failed call reaches the caller as a failed
     * Result and is not mapped here.
     */
    override suspend fun getDrmToken(config: ConfigEntity, drmData: DrmEntity): Result<DrmTokenModel> =
        apiService.getDrmToken(
            config.resellerId,
            config.subscriberId,
            config.stbId,
            drmData.provider,
            drmData.pid,
            drmData.protectionScheme
        )
}
