/*
 * Groups two URLs, a device id, a token and a reseller id as read-only values.
 */
package np.com.geniussystems.wss.model.serverconfig

import androidx.annotation.Keep

@Keep
data class ServerConfig(
    val moluculesUrl:String,
    val resourcesUrl:String,
    val deviceId:String,
    val token:String,
    val resellerId:Int
)
