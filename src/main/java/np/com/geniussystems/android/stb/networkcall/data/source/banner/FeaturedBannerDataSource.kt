/*
 * Fetches the featured banners for the settings held in a ConfigEntity, as a Result holding a list
 * of FeaturedBannerModel.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.banner

import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface FeaturedBannerDataSource {
    suspend fun getSearchShowcase(configEntity: ConfigEntity): Result<List<FeaturedBannerModel>>
}
