/*
 * Hands each ads request straight to the API service bound under the name client-api-service.
 */
package adsdatasource

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.ads.AdsModel
import np.com.geniussystems.android.stb.networkcall.data.source.ads.AdsDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class AdsDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : AdsDataSource {
    /**
     * Adds no retry, mapping or caching: callers get whatever Result the service returns, success
     * or failure.
     */
    override suspend fun getAds(resellerId: String, subscriberId: String, serial: String, appId: String): Result<AdsModel> =
        apiService.getAds(resellerId, subscriberId, serial, appId)
}
