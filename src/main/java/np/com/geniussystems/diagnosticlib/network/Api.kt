/*
 * Turns Volley callbacks into suspend functions that fetch config, public IP and health status,
 * and that post diagnostic reports. Each method builds a request, adds it to one shared queue and
 * suspends until a listener resumes it with Gson-parsed data or an exception. UrlProvider supplies
 * URLs unless the caller passes one.
 */
package np.com.geniussystems.diagnosticlib.network

import health.HealthStatus
import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import np.com.geniussystems.diagnosticlib.model.config.ConfigResponse
import np.com.geniussystems.diagnosticlib.model.report.DiagnosticReport
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class Api(private val context: Context) {


    private var urlProvider: UrlProvider = UrlProvider(context)

    /**
     * This one queue, built with ApiHttpStack as its HTTP stack, carries every request this class
     * makes.
     */
    private var requestQueue: RequestQueue = Volley.newRequestQueue(context, ApiHttpStack(context))

    /**
     * Suspends until the GET completes, then maps the returned JSON object to ConfigResponse with
     * Gson.
     */
    suspend fun getConfig(): ConfigResponse = suspendCoroutine { cont ->
        val url: String = urlProvider.configUrl()
        val request = JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                Response.Listener { response ->
                    response.toString()
                    val gson = Gson()
                    cont.resume(gson.fromJson(response.toString(), ConfigResponse::class.java))
                },
                Response.ErrorListener { error ->
                    if (error.cause != null) {
                        // When the error has a cause, its message goes into the exception;
                        // otherwise the HTTP status prefixes it, or nothing does if no response
                        // came back.
                        cont.resumeWithException(Exception("getConfig api exception ${error.cause?.message}"))
                    } else {
                        cont.resumeWithException(Exception("${error.networkResponse?.statusCode ?: ""} getConfig api error exception"))
                    }
                }
        )
        requestQueue.add(request)
    }

    /**
     * Expects the response to be a JSON object whose "ip" field holds the address as a string, and
     * resumes with that string.
     */
    suspend fun getIp(url: String) = suspendCoroutine<String> { cont ->
        val request = JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                Response.Listener { response ->
                    cont.resume(response.getString("ip"))
                },
                Response.ErrorListener { error ->
                    cont.resumeWithException(Exception(error.message))
                }
        )
        requestQueue.add(request)
    }

    /**
     * Uses the caller's URL when one is given, otherwise the provider's health URL, and expects a
     * JSON array in reply.
     */
    suspend fun healthCheck(url: String?) = suspendCoroutine<List<HealthStatus>> { cont ->
        val urlString = url ?: urlProvider.healthUrl()
        val stringRequest = JsonArrayRequest(
                Request.Method.GET,
                urlString,
                null,
                Response.Listener { response ->
                    response.toString()
                    val gson = Gson()
                    // The TypeToken keeps the generic element type, which a plain class literal
                    // would lose to erasure, so Gson builds HealthStatus items.
                    val listType = object : TypeToken<List<HealthStatus>>() {}.type
                    cont.resume(gson.fromJson(response.toString(), listType))
                },
                Response.ErrorListener { error ->
                    if (error.cause != null) {
                        cont.resumeWithException(Exception("getConfig api exception ${error.cause?.message}"))
                    } else {
                        // With no cause, the message starts with the status code, for example "503
                        // healthcheck api url exception".
                        cont.resumeWithException(Exception("${error.networkResponse?.statusCode ?: ""} healthcheck api url exception"))
                    }
                }
        )
        requestQueue.add(stringRequest)
    }

    /**
     * Posts the report and suspends until the server replies, discarding the reply text.
     */
    @Throws(Exception::class)
    suspend fun sendReport(report: DiagnosticReport) {
        val reportUrl = urlProvider.reportUrl()
        // An empty connection type makes the method throw at once, before any request is queued.
        if (urlProvider.connectionType().isEmpty())
            throw Exception(Exception("Could not send the report please check your connection"))
        // The whole report is serialized to JSON with its SerializedName keys to form the POST
        // body.
        val postBody = Gson().toJson(report).toString()
        suspendCoroutine<String> { cont ->
            val request = SendReportRequest(
                    reportUrl,
                    postBody,
                    Response.Listener { response ->
                        response.toString()
                        cont.resume(response.toString())
                    },
                    Response.ErrorListener { error ->
                        "error  ${error.cause}"
                        // Errors follow the same rule as the other calls: the cause's message if
                        // there is one, else the status code.
                        if (error.cause != null) {
                            cont.resumeWithException(Exception("sendReport api exception ${error.cause?.message}"))
                        } else {
                            cont.resumeWithException(Exception("${error.networkResponse?.statusCode ?: ""} sendReport api error exception"))
                        }
                    }
            )
            requestQueue.add(request)
        }
    }

}
