/*
 * Exposes three suspend ad calls, each building a fresh service through createApi and passing its
 * arguments unchanged to the matching endpoint.
 */
package np.com.geniussystems.android.adsdk.lib

import np.com.geniussystems.android.adsdk.lib.model.AdsDisplayResponse
import retrofit2.Response

class AdsClient(baseURL: String, token: String) : BaseApiClient(baseURL, token) {

    suspend fun requestAds(
        slotId: String,
        resellerId: String,
        stbId: String,
        subscriberId: String,
    ): AdsDisplayResponse {
        return createApi().ads(slotId, resellerId, stbId, subscriberId)
    }

    suspend fun requestAdsUrl(
        url: String,
    ): AdsDisplayResponse {
        return createApi().adsUrl(url)
    }

    /**
     * The raw Response lets callers check the HTTP status, and no body is parsed.
     */
    suspend fun requestImpression(url: String): Response<Unit> = createApi().impression(url)
}
