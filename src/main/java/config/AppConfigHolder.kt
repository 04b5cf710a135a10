package config

import android.content.Context

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import auth2.LoginApi
import np.com.geniussystems.batabaran.response.Batabaran
import np.com.geniussystems.library.client_sdk_android.rest.RestManager
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult

/**
 * Where the client's services are. The base URLs are the placeholders the code names unless the
 * system property backend.url is set; then they, and every placeholder (*.example) address the
 * code passes itself, point at that server.
 */
object AppConfigHolder {
    lateinit var context: Context

    private var tokenRefreshing = false

    private val client = RestManager()

    fun backendUrl(): String? = System.getProperty("backend.url")?.takeIf { it.isNotBlank() }

    private var authBase: String? = null

    private var resourcesBase: String? = null

    /** The auth server: the one set last (e.g. from the service lookup), else the placeholder. */
    var authBaseUrl: String
        get() = backendUrl()?.let { withSlash(it) } ?: authBase?.let { withSlash(it) } ?: "https://auth.example/"
        set(value) {
            authBase = value
        }

    var resourcesBaseUrl: String
        get() = backendUrl()?.let { withSlash(it) } ?: resourcesBase?.let { withSlash(it) } ?: "https://resources.example/"
        set(value) {
            resourcesBase = value
        }

    /** The app's key at the service lookup. */
    var appKey: String = "custom-nettv-ratv"

    /** The services the login screens call: the service lookup and the logins. */
    val apis = Apis()

    fun client(): RestManager = client

    /** The client, under the name the live TV screen reads it by. */
    fun getClient(): RestManager = client

    /** The resources server, that the live TV screen's CDR, background and fingerprint services use. */
    fun getBaseUrl(): String = resourcesBaseUrl

    fun setTokenRefreshing(refreshing: Boolean) {
        tokenRefreshing = refreshing
    }

    fun isTokenRefreshing(): Boolean = tokenRefreshing

    /**
     * The address a request really goes to: a placeholder host is swapped for the configured
     * server, keeping the path and query.
     */
    fun resolve(url: HttpUrl): HttpUrl {
        val backend = backendUrl()?.toHttpUrlOrNull() ?: return url
        if (!url.host.endsWith(".example")) return url
        return url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()
    }

    fun resolve(url: String): String = resolve(url.toHttpUrl()).toString()

    class Apis {
        val loginApi: LoginApi
            get() = client.authApi()

        val btbnApi = BtbnApi()
    }

    /** Service lookup for a device serial ("user-resellerId"): which base URL serves auth, resources and parse. */
    class BtbnApi {
        fun getBtbn(serial: String, appKey: String, response: (ApiResult<ApiResponse<Batabaran>, APIError>) -> Unit) {
            client.batabaranService().getServices(serial, "https://btbn.iptv.example/?app_key=$appKey", response)
        }
    }

    private fun withSlash(url: String): String = if (url.endsWith("/")) url else "$url/"
}
