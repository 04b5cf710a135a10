package np.com.geniussystems.diagnosticlib.network

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * POSTs the report as a JSON body; the answer is passed on as text.
 */
class SendReportRequest(
    url: String,
    private val postBody: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.POST, url, listener, errorListener) {

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getBody(): ByteArray = postBody.toByteArray(Charsets.UTF_8)
}
