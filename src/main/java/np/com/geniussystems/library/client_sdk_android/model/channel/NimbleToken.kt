/*
 * Wraps the single value returned under the JSON key wmsauthsign, which stays null when that key
 * is absent.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class NimbleToken(
    @SerializedName("wmsauthsign")
    var nimbleToken: String? = null
): Serializable 
{
}
