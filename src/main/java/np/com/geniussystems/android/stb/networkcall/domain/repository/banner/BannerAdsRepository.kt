/*
 * Fetches the list of banner ads for a package name, device id, serialMac and category id.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.banner

import np.com.geniussystems.android.stb.networkcall.data.model.banner.BannerAdModel

interface BannerAdsRepository {
    suspend fun getBannerAds(packageName: String, deviceId: String, serialMac: String, categoryId: String): Result<List<BannerAdModel>>
}
