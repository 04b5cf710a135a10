package np.com.geniussystems.stb.account.model

import androidx.annotation.Keep

/** A set-top box linked to the subscriber, as the My STB screen lists it. */
@Keep
data class DeviceInfo(val serial: String, val label: String, val status: String)
