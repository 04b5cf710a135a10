/*
 * Implements BannerAdsRepository by forwarding banner requests to the injected
 * BannerAdsDataSource, with no extra handling of its own. Any failure comes back inside the
 * source's Result.
 */
package app.data.repository

import javax.inject.Inject

import np.com.geniussystems.android.stb.networkcall.data.model.banner.BannerAdModel
import np.com.geniussystems.android.stb.networkcall.data.source.banner.BannerAdsDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.BannerAdsRepository

class BannerAdsRepositoryImpl @Inject constructor(
    private val dataSource: BannerAdsDataSource
) : BannerAdsRepository {

    override suspend fun getBannerAds(
        packageName: String,
        deviceId: String,
        serialMac: String,
        categoryId: String
    ): Result<List<BannerAdModel>> {
        // The list inside the Result is the one the source built. This method does no filtering or
        // sorting.
        return dataSource.getBannerAds(packageName, deviceId, serialMac, categoryId)
    }
}
