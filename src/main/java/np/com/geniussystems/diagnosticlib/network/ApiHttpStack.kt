package np.com.geniussystems.diagnosticlib.network

import android.content.Context
import com.android.volley.Request
import com.android.volley.toolbox.HttpResponse
import com.android.volley.toolbox.HurlStack

/**
 * Volley's HttpURLConnection stack, sending JSON accept and the app's user agent with every request.
 */
class ApiHttpStack(private val context: Context) : HurlStack() {

    override fun executeRequest(request: Request<*>, additionalHeaders: Map<String, String>): HttpResponse {
        val headers = HashMap(additionalHeaders)
        headers["Accept"] = "application/json"
        headers["User-Agent"] = "${context.packageName} diagnostics"
        return super.executeRequest(request, headers)
    }
}
