/*
 * Holds latitude and longitude as strings, kept intact under code shrinking.
 */
package np.com.geniussystems.android.adsdk.lib

import androidx.annotation.Keep

@Keep
data class Location(
    val lat: String,
    val lng: String,
)
