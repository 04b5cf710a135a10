/*
 * Sends single play events for a video to the CDR server; the suspending call returns the raw
 * response unchecked.
 */
package np.com.geniussystems.android.cdr.lib.http

import np.com.geniussystems.android.cdr.lib.http.model.PlayEvent
import okhttp3.ResponseBody
import retrofit2.Response

class EventApi(baseURL: String, token: String) {

    private val api = cdrApi(baseURL, token)

    suspend fun sendEvent(videoId: String, event: PlayEvent): Response<ResponseBody> =
        api.playEvent(videoId, event)
}
