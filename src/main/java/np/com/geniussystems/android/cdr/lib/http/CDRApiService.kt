package np.com.geniussystems.android.cdr.lib.http

import np.com.geniussystems.android.cdr.lib.http.model.CdrSettings
import np.com.geniussystems.android.cdr.lib.http.model.ViewEvent
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Blocking calls for the settings and the upload of viewing records of one device (serial).
 */
class CDRApiService(baseURL: String, token: String, private val serial: String) {

    private val api = cdrApi(baseURL, token)

    fun getSettings(): Response<CdrSettings>? = api.settings(serial).execute()

    fun upload(events: List<ViewEvent>): Response<ResponseBody> = api.upload(serial, events).execute()
}
