/*
 * Fetches ads for a geo hash, token, uuid and remote URL, returning an AdsModel in a Result.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.ads

import np.com.geniussystems.android.stb.networkcall.data.model.ads.AdsModel

interface AdsRepository {
    suspend fun getAds(geoHash: String, token: String, uuid: String, remoteUrl: String): Result<AdsModel>
}
