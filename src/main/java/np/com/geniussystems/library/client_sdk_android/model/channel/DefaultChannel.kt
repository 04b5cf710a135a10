/*
 * Holds a default-channel reply in which message and result use their property names as JSON keys
 * and messageCode is an Int.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class DefaultChannel (
    val message : String? = null,
    @SerializedName("message_code")
    val messageCode : Int? = null,
    val result : Result? = null
) : Serializable
