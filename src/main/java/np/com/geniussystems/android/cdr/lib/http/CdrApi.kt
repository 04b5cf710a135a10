/*
 * Retrofit endpoints of the CDR server: reading one device's settings, uploading its stored
 * viewing records, and posting a single play event for a video.
 */
package np.com.geniussystems.android.cdr.lib.http

import np.com.geniussystems.android.cdr.lib.http.model.CdrSettings
import np.com.geniussystems.android.cdr.lib.http.model.PlayEvent
import np.com.geniussystems.android.cdr.lib.http.model.ViewEvent
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CdrApi {

    /**
     * Returns a blocking Call, which CDRApiService runs with execute on the caller's thread.
     */
    @GET("cdr/v1/stb/{serial}/settings")
    fun settings(@Path("serial") serial: String): Call<CdrSettings>

    /**
     * The serial fills the path, and the records go as a JSON array body.
     */
    @POST("cdr/v1/stb/{serial}/events")
    fun upload(@Path("serial") serial: String, @Body events: List<ViewEvent>): Call<ResponseBody>

    @POST("cdr/v1/videos/{video_id}/events")
    suspend fun playEvent(@Path("video_id") videoId: String, @Body event: PlayEvent): Response<ResponseBody>
}
