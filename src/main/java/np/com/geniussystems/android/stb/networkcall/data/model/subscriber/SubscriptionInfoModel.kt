/*
 * The current subscription: its name, remaining_time as a Long and expiry_date as text. isExpiry
 * is an Int flag that defaults to 0.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.subscriber

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SubscriptionInfoModel(
    val name: String? = null,
    @SerializedName("remaining_time")
    val remainingTime: Long? = null,
    @SerializedName("expiry_date")
    val expiryDate: String? = null,
    /** 1 while the subscription has run out. */
    @SerializedName("is_expiry")
    val isExpiry: Int = 0
)
