/*
 * Holds a device's platform name and its location.
 */
package np.com.geniussystems.android.adsdk.lib

import androidx.annotation.Keep

@Keep
data class DeviceConfig (val platform: String,
                         val location: Location)
