/*
 * Bundles a channel, its category and the channel's position into one serializable value; either
 * model may be null.
 */
package np.com.androidtv.viewModel.model

import androidx.annotation.Keep
import java.io.Serializable
import np.com.geniussystems.library.client_sdk_android.model.channel.CategoryModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel

@Keep
data class ChannelClickModel(
    var channelModel: ChannelModel?,
    var categoryModel: CategoryModel?,
    var channelPosition: Int
) : Serializable
