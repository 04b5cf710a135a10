/*
 * Groups two base URLs, an Int reseller id, a subscriber id, a serial and a token; none is
 * nullable or has a default.
 */
package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep

@Keep
data class TrpConfigs(
    val trpBaseUrl: String,
    val resourceBaseUrl: String,
    val resellerId: Int,
    val subscriberId: String,
    val serial: String,
    val token: String,
)
