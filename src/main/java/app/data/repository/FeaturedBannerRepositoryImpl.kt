/*
 * Supplies featured banners by passing the caller's config entity to the injected banner data
 * source. Its Result, success or failure, reaches callers unchanged.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.data.source.banner.FeaturedBannerDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.FeaturedBannerRepository

class FeaturedBannerRepositoryImpl @Inject constructor(
    private val featuredBannerDataSource: FeaturedBannerDataSource
):FeaturedBannerRepository {

    /**
     * The data comes from the data source's getSearchShowcase method, with nothing cached or
     * mapped here.
     */
    override suspend fun getFeaturedBanner(
        configEntity: ConfigEntity
    ): Result<List<FeaturedBannerModel>>  = featuredBannerDataSource.getSearchShowcase(configEntity)

}
