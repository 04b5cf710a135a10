/*
 * Declares the Retrofit endpoints: one ad lookup built from a path template, and two calls that
 * take a full URL.
 */
package np.com.geniussystems.android.adsdk.lib

import np.com.geniussystems.android.adsdk.lib.model.AdsDisplayResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

interface IAdsApiService {

    @GET("subscriber/ads/v1/namespaces/{reseller_id}/subscriber/{subscriber_id}/stb/{stb_id}/ads/{slot_id}")
    suspend fun ads(
        @Path("slot_id") slotId: String,
        @Path("reseller_id") resellerId: String,
        @Path("stb_id") stbId: String,
        @Path("subscriber_id") subscriberId: String,
    ): AdsDisplayResponse

    @GET
    suspend fun adsUrl(
        @Url url: String,
    ): AdsDisplayResponse

    @GET
    suspend fun impression(
        @Url url: String,
    ): Response<Unit>
}
