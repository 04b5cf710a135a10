package np.com.geniussystems.library.client_sdk_android.utils

/** The live TV screens' name for the client's stored settings. */
typealias PrefsUtils = PreferenceUtils
