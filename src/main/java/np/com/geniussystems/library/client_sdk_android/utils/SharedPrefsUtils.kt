package np.com.geniussystems.library.client_sdk_android.utils

import android.content.Context

/**
 * The login screens' values in the client's preferences ("nettv"): the session state and the
 * hotel room login's room and secret code.
 */
object SharedPrefsUtils {
    fun getString(context: Context, key: String, defaultValue: String = ""): String =
        PreferenceUtils.getString(context, key, defaultValue)

    fun putString(context: Context, key: String, value: String) {
        PreferenceUtils.putString(context, key, value)
    }

    fun saveString(context: Context, key: String, value: String) {
        PreferenceUtils.putString(context, key, value)
    }

    /** Starts a fresh session after a login: the session is live again and no hotel values are kept. */
    fun resetSession(context: Context) {
        PreferenceUtils.putString(context, "session", "session")
        PreferenceUtils.putString(context, "HOTEL_SECRET_CODE", "")
        PreferenceUtils.putString(context, "CURRENT_ROOM_NAME", "")
        setSecretCodeEmpty(context, true)
    }

    fun setSecretCodeEmpty(context: Context, empty: Boolean) {
        PreferenceUtils.putBoolean(context, "SECRET_CODE_EMPTY", empty)
    }
}
