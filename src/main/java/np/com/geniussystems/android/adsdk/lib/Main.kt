/*
 * Offers static entry points that each create a new AdsClient and issue one request.
 */
package np.com.geniussystems.android.adsdk.lib

import np.com.geniussystems.android.adsdk.lib.model.AdsDisplayResponse

object Main {

    suspend fun sendImpression(url: String) {
        // Retrofit still needs a base URL, but an absolute @Url value replaces it for this
        // request.
        val client = AdsClient("http://google.com", "")
        client.requestImpression(url)
    }

    suspend fun fetchAds(
        baseURL: String,
        token: String,
        slotId: String,
        resellerId: String,
        stbId: String,
        subscriberId: String,
    ): AdsDisplayResponse {
        val client = AdsClient(baseURL, token)
        return client
            .requestAds(slotId, resellerId, stbId, subscriberId)
    }

    suspend fun fetchAdsUrl(
        url: String,
    ): AdsDisplayResponse {
        // Same base-URL rule as in sendImpression.
        val client = AdsClient("http://google.com", "")

        return client
            .requestAdsUrl(url)
    }
}
