package np.com.geniussystems.tv.service.purchaselib.model

import java.io.Serializable

/**
 * The signed-in box as the purchase screens need it: its token, serial and device, the user and
 * reseller, the resources server and the app version.
 */
data class BoxDetail(
    val token: String,
    val serial: String,
    val deviceId: String,
    val username: String,
    val resellerId: Int,
    val resellerName: String,
    val resourceURL: String,
    val appVersion: String
) : Serializable
