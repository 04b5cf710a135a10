/*
 * Fetches the ad for a reseller, subscriber, box serial and app, wrapped in a Result.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.ads

import np.com.geniussystems.android.stb.networkcall.data.model.ads.AdsModel

interface AdsDataSource {
    suspend fun getAds(resellerId: String, subscriberId: String, serial: String, appId: String): Result<AdsModel>
}
