/*
 * Maps the JSON key "message" in a response body to a nullable string through Gson.
 */
package np.com.geniussystems.tv.service.purchaselib.network.model.subscription

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SubscriptionResponse(
    @SerializedName("message")
    val message: String?
)
