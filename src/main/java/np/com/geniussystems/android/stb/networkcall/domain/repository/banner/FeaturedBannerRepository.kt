/*
 * Fetches the featured banners, as a list, for the account and device described by the
 * ConfigEntity passed in.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.banner

import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface FeaturedBannerRepository {
    suspend fun getFeaturedBanner(configEntity: ConfigEntity): Result<List<FeaturedBannerModel>>
}
