/*
 * Holds the nullable text read from the JSON "message" key.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.buy_package

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SubscriptionPackageModel(
    @SerializedName("message") val message: String?,
)
