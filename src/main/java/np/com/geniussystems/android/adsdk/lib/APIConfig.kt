/*
 * Holds a base URL and a token together as one value.
 */
package np.com.geniussystems.android.adsdk.lib

import androidx.annotation.Keep

@Keep
data class APIConfig(val baseURL: String, val token: String)
