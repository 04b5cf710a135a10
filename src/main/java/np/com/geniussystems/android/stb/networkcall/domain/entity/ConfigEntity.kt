/*
 * Carries reseller and subscriber identifiers and names, which most repository methods here take
 * as their config argument.
 */
package np.com.geniussystems.android.stb.networkcall.domain.entity

import androidx.annotation.Keep

@Keep
data class ConfigEntity(
    val resellerId: Int,
    val subscriberId: String,
    val stbId: String,
    val subscriberName: String,
    val resellerName: String
)
