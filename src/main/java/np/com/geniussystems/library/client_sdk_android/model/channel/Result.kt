/*
 * Channel record mapped from JSON by Gson, and Serializable too.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so missing JSON keys stay null.
 */
@Keep
data class Result(
    @SerializedName("channel_number")
    val channelNumber: Int?=null,
    val id: Int?=null,
    val logo: String?=null,
    val name: String?=null
) : Serializable
