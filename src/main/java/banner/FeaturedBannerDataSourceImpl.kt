/*
 * Fetches featured banners by unpacking a ConfigEntity into reseller, subscriber and STB ids for
 * the client API service, returning its Result as is.
 */
package banner

import javax.inject.Inject
import javax.inject.Named

import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.data.source.banner.FeaturedBannerDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class FeaturedBannerDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : FeaturedBannerDataSource{

    /**
     * Only three ConfigEntity fields are read and no API token is sent, unlike the banner ad call.
     */
    override suspend fun getSearchShowcase(configEntity: ConfigEntity): Result<List<FeaturedBannerModel>> =
        apiService.getFeaturedBanner(configEntity.resellerId,configEntity.subscriberId,configEntity.stbId)

}
