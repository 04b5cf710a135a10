package config

import android.content.Context

import np.com.geniussystems.library.client_sdk_android.rest.UpdateApi

/**
 * The client configuration that the screens reach: the holder of base URLs and services, and the
 * app-update check.
 */
class AppConfig private constructor() {
    private val appUpdateApi = UpdateApi()

    fun getAppUpdateApi(): UpdateApi = appUpdateApi

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        val holder: AppConfigHolder
            get() = AppConfigHolder

        @JvmStatic
        fun getInstance(): AppConfig = instance

        @JvmStatic
        fun getBaseUrl(): String = AppConfigHolder.authBaseUrl

        @JvmStatic
        fun getContext(): Context? = AppConfigHolder.context
    }
}
