/*
 * Fetches the live TV config from the parse service and caches each successful response as JSON in
 * preferences under "livetv_config". When the fetch fails, the caller gets whatever loadConfig can
 * read from that cache instead. loadConfig falls back to the built-in default when the cache is
 * empty, cannot be parsed or decodes to null.
 */
package app.livetv

import android.content.Context
import com.google.gson.Gson
import np.com.geniussystems.library.client_sdk_android.model.parseapi.ConfigData
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import config.AppConfig

object LiveTvConfigStore {

    private val gson = Gson()

    // Used when nothing valid has been stored yet
    private val defaultConfig = ConfigData("20", "60", "20", "18000", "20", "20")

    fun fetchConfig(context: Context, onResult: (ConfigData) -> Unit) {
        AppConfig.getInstance().parseService().getLiveTvConfig { result ->
            if (result.isSuccess()) {
                val response = (result.data() as ApiResponse<*>).getBody() as ConfigData
                // Saving before the callback means a later failed fetch falls back to this
                // response.
                PreferenceUtils.putString(context, "livetv_config", gson.toJson(response))
                onResult(response)
            } else {
                // Fall back to the last stored config
                onResult(loadConfig(context))
            }
        }
    }

    fun loadConfig(context: Context): ConfigData {
        val json = PreferenceUtils.getString(context, "livetv_config", "")
        if (json.isEmpty()) return defaultConfig
        return try {
            gson.fromJson(json, ConfigData::class.java) ?: defaultConfig
        } catch (_: Exception) {
            defaultConfig
        }
    }
}
