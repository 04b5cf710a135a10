package np.com.geniussystems.library.client_sdk_android.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The client's stored settings (tokens, session state, cached ids), in the app's "nettv" preferences.
 */
object PreferenceUtils {
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("nettv", Context.MODE_PRIVATE)

    fun getString(context: Context, key: String, defaultValue: String): String =
        prefs(context).getString(key, defaultValue) ?: defaultValue

    fun putString(context: Context, key: String, value: String?) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun getInt(context: Context, key: String, defaultValue: Int): Int =
        prefs(context).getInt(key, defaultValue)

    /** How long each screen-saver banner shows, in seconds, as the reseller last set it (10 until then). */
    fun getBannerSliderTime(context: Context): Int = getInt(context, "BANNER_SLIDER_TIME", 10)

    fun putInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
        prefs(context).getBoolean(key, defaultValue)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }
}
