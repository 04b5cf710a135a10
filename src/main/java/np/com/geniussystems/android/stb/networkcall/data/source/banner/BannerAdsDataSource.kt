/*
 * Fetches the banner ads for a reseller, subscriber and box with the API token, and returns any
 * failure inside the Result.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.banner

import np.com.geniussystems.android.stb.networkcall.data.model.banner.BannerAdModel

interface BannerAdsDataSource {
    suspend fun getBannerAds(
        resellerId: String,
        apiToken: String,
        subscriberId: String,
        stbId: String
    ): Result<List<BannerAdModel>>
}
