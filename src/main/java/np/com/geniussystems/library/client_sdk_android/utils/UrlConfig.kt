package np.com.geniussystems.library.client_sdk_android.utils

import config.AppConfigHolder

/** The base URLs the client falls back to. */
object UrlConfig {
    fun defaultBaseUrl(): String = AppConfigHolder.resourcesBaseUrl
}
