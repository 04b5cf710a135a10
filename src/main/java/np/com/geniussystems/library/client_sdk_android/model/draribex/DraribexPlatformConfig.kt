/*
 * Holds one platform's numeric enable flag, and only the value 1 counts as enabled.
 */
package np.com.geniussystems.library.client_sdk_android.model.draribex

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class DraribexPlatformConfig(
    @SerializedName("enable") val enable: Int = 0
) : Serializable {
    fun isEnabled(): Boolean = enable == 1
}
