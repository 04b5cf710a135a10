package config

import android.content.Context

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import np.com.geniussystems.library.client_sdk_android.rest.RestManager

/**
 * Where the client's services are. The base URLs are the placeholders the code names unless the
 * system property backend.url is set; then they, and every placeholder (*.example) address the
 * code passes itself, point at that server.
 */
object AppConfigHolder {
    var context: Context? = null

    private var tokenRefreshing = false

    private val client = RestManager()

    fun backendUrl(): String? = System.getProperty("backend.url")?.takeIf { it.isNotBlank() }

    val authBaseUrl: String
        get() = backendUrl()?.let { withSlash(it) } ?: "https://auth.example/"

    val resourcesBaseUrl: String
        get() = backendUrl()?.let { withSlash(it) } ?: "https://resources.example/"

    fun client(): RestManager = client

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

    private fun withSlash(url: String): String = if (url.endsWith("/")) url else "$url/"
}
