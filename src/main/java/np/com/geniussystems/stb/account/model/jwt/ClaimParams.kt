/*
 * Maps a JSON object of claim fields onto Kotlin properties through Gson, each taken from the
 * snake_case key named in its @SerializedName. Every property is nullable and defaults to null, so
 * a missing key leaves its property null.
 */
package np.com.geniussystems.stb.account.model.jwt

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ClaimParams (
    @SerializedName(value = "content_expiry")
    val contentExpiry : String? = null,
    @SerializedName(value = "serial")
    val serial : String? = null,
    @SerializedName(value = "session")
    val session : String? = null,
    @SerializedName(value = "expiry_date")
    val expiryDate : String? = null,
    @SerializedName(value = "reseller")
    val reseller : String? = null,
    @SerializedName(value = "auth_mode")
    val authMode : String? = null,
    @SerializedName(value = "id")
    val id : Int? = null,
    @SerializedName(value = "requested_user")
    val requestedUser : Any? = null,
    @SerializedName(value = "reseller_id")
    val resellerId : Int? = null,
    @SerializedName(value = "username")
    val username : String? = null,
    @SerializedName(value = "details")
    val details : String? = null
    )
