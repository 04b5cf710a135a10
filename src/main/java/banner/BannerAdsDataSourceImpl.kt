/*
 * Supplies banner ads by forwarding the caller's four identifiers to the injected client API
 * service and returning its Result unchanged, adding no mapping or error handling.
 */
package banner

import javax.inject.Inject
import javax.inject.Named

import np.com.geniussystems.android.stb.networkcall.data.model.banner.BannerAdModel
import np.com.geniussystems.android.stb.networkcall.data.source.banner.BannerAdsDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class BannerAdsDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : BannerAdsDataSource {

  /**
   * The argument order must match getBannerAd's parameters, since all four are plain Strings and a
   * swap would still compile.
   */
  override suspend fun getBannerAds(
      resellerId: String,
      apiToken: String,
      subscriberId: String,
      stbId: String
  ): Result<List<BannerAdModel>> =
      apiService.getBannerAd(resellerId, apiToken, subscriberId, stbId)
}
