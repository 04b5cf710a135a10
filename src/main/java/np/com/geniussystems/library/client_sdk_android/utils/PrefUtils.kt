package np.com.geniussystems.library.client_sdk_android.utils

/** The home and login screens' name for the client's stored settings. */
typealias PrefUtils = PreferenceUtils
