/*
 * Gson response model holding a display name and remaining days.
 */
package np.com.geniussystems.library.client_sdk_android.model.displayname

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The remaining-days JSON key contains a space, and its value stays a string.
 */
@Keep
data class DisplayNameResponse(
    @SerializedName("remaining days")
    val remainingDays: String?=null,
    @SerializedName("display_name")
    val displayName: String?=null
)
