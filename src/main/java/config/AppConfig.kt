package config

import android.content.Context

import np.com.geniussystems.android.mobile.iptv.R

import auth2.LoginApi
import np.com.geniussystems.library.client_sdk_android.rest.RestManager
import np.com.geniussystems.library.client_sdk_android.rest.UpdateApi

/**
 * The client configuration that the screens reach: the holder of base URLs and services, and the
 * app-update check.
 */
class AppConfig private constructor() {
    private val recordService = be.RecordService()

    /** The user's service records, categories and live TV settings. */
    fun parseService(): be.RecordService = recordService

    private val appUpdateApi = UpdateApi()

    fun getAppUpdateApi(): UpdateApi = appUpdateApi

    val loginApi: LoginApi
        get() = AppConfigHolder.client().authApi()

    /** The client SDK's services. */
    fun apiClient(): RestManager = AppConfigHolder.client()

    companion object {
        /** The live TV channel list and default channel services: the resources server. */
        @JvmStatic
        fun getChannelListBaseUrl(): String = AppConfigHolder.resourcesBaseUrl

        @JvmStatic
        fun getDefaultChannelBaseUrl(): String = AppConfigHolder.resourcesBaseUrl

        @JvmField
        val instance = AppConfig()

        @JvmStatic
        val holder: AppConfigHolder
            get() = AppConfigHolder

        @JvmStatic
        fun getInstance(): AppConfig = instance

        @JvmStatic
        fun current(): AppConfig = instance

        @JvmStatic
        fun getBaseUrl(): String = AppConfigHolder.authBaseUrl

        /** The server of the home's settings (draribex, screen idle): the resources server. */
        @JvmStatic
        fun getConfig(): String = AppConfigHolder.resourcesBaseUrl

        @JvmStatic
        fun getAppContext(): Context? = AppConfigHolder.context

        @JvmStatic
        fun getContext(): Context? = AppConfigHolder.context

        /** The app's version name, that the purchase library is told. */
        @JvmStatic
        fun getAppVersion(): String = AppConfigHolder.context.let {
            it.packageManager.getPackageInfo(it.packageName, 0).versionName.orEmpty()
        }

        /** The Google sign-in client id this build holds; blank when it holds none. */
        @JvmStatic
        fun savedValue(): String = AppConfigHolder.context.getString(R.string.google_client_id)
    }
}
