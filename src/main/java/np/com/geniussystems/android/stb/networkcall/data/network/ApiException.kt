package np.com.geniussystems.android.stb.networkcall.data.network

/**
 * A failed call as the screens show it: a response code (HTTP status or one of the app's own
 * network codes) and the text for the user.
 */
class ApiException(val responseCode: Int, val info: String) : Exception(info)
