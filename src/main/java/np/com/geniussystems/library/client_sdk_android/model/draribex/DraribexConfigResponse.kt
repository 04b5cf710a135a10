/*
 * Holds per-platform Draribex settings that Gson reads from the JSON keys android, ios, stb, ratv
 * and hatv. Any missing key leaves its field null.
 */
package np.com.geniussystems.library.client_sdk_android.model.draribex

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class DraribexConfigResponse(
    @SerializedName("android") val android: DraribexPlatformConfig? = null,
    @SerializedName("ios") val ios: DraribexPlatformConfig? = null,
    @SerializedName("stb") val stb: DraribexPlatformConfig? = null,
    @SerializedName("ratv") val ratv: DraribexPlatformConfig? = null,
    @SerializedName("hatv") val hatv: DraribexPlatformConfig? = null
) : Serializable {
    /**
     * A null hatv or ratv config counts as disabled, and so does any enable value other than 1.
     */
    fun isHatvEnabled(): Boolean = hatv?.isEnabled() == true

    fun isRatvEnabled(): Boolean = ratv?.isEnabled() == true

    companion object
}
