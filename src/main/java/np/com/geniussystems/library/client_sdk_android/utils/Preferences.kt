package np.com.geniussystems.library.client_sdk_android.utils

import android.content.Context

/** The client's stored settings, as the settings screens read and write them; a null context reads the default. */
fun getPreference(context: Context?, key: String, defaultValue: String): String =
    if (context == null) defaultValue else PreferenceUtils.getString(context, key, defaultValue)

fun putPreference(context: Context, key: String, value: String) {
    PreferenceUtils.putString(context, key, value)
}
