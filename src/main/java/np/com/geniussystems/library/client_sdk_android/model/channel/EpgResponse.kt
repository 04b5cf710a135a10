/*
 * Groups one day's channel EPG models under the date label that EpgData fills in.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class EpgResponse(
    var epgDate: String? = null,
    var channelEpgModels: List<ChannelEpgModel>? = null
) : Serializable
