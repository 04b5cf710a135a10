/*
 * Holds reseller, stb and subscriber strings, kept intact under code shrinking.
 */
package np.com.geniussystems.android.adsdk.lib

import androidx.annotation.Keep

@Keep
data class UserConfig(
        val reseller: String,
        val stb: String,
        val subscriber: String,
)
