package np.com.geniussystems.library.client_sdk_android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import channeldata.ChannelDataHolder
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModelResponse

/** The live TV screen's view of the channel list (channels, categories, mappings) last fetched. */
class ChannelResponseViewModel : ViewModel() {
    fun getChannelModelResponse(): LiveData<ChannelModelResponse>? = ChannelDataHolder.getChannelResponse()
}
