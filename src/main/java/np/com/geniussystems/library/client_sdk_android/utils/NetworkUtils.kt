package np.com.geniussystems.library.client_sdk_android.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's current connection: whether there is one, and of which ConnectivityManager type
 * (-1 when there is none).
 */
object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.type ?: -1
    }
}
