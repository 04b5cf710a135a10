package np.com.geniussystems.diagnosticlib.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * URLs of the diagnostics server; the system property "backend.url" points them at another host.
 */
class UrlProvider(private val context: Context) {

    private fun baseUrl(): String =
        (System.getProperty("backend.url") ?: "https://diagnostics.example").trimEnd('/')

    fun configUrl(): String = "${baseUrl()}/diagnostic/v1/config"

    fun healthUrl(): String = "${baseUrl()}/diagnostic/v1/health"

    fun reportUrl(): String = "${baseUrl()}/diagnostic/v1/report"

    /**
     * Type name of the connected network ("WIFI", "ETHERNET", …); empty when offline.
     */
    @Suppress("DEPRECATION")
    fun connectionType(): String {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager.activeNetworkInfo
        return if (info != null && info.isConnected) info.typeName ?: info.type.toString() else ""
    }
}
