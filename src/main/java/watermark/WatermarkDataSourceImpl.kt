/*
 * Fetches the watermark for one content id through the client API service. It passes the config's
 * resellerId as a string, then its subscriberId and stbId. The service's Result is returned as is.
 */
package watermark

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.watermark.WatermarkModel
import np.com.geniussystems.android.stb.networkcall.data.source.watermark.WatermarkDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class WatermarkDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : WatermarkDataSource {
    override suspend fun getWatermark(config: ConfigEntity, contentId: String): Result<WatermarkModel> =
        apiService.getWatermark(config.resellerId.toString(), config.subscriberId, config.stbId, contentId)
}
