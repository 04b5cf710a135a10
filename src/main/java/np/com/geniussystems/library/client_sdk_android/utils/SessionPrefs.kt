package np.com.geniussystems.library.client_sdk_android.utils

/** The login flow's name for the client's session preferences. */
typealias SessionPrefs = SharedPrefsUtils
