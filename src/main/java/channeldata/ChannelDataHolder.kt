package channeldata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import events.RecentChannelsEvents
import np.com.androidtv.viewModel.model.ChannelClickModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModelResponse

/**
 * The live TV screen's channel list and selection while it is open: LiveTV sets fresh holders on
 * start and clears them when it stops; the menu reads the same list and is told when the recent
 * channels change.
 */
object ChannelDataHolder {
    private var channelResponseLiveData: MutableLiveData<ChannelModelResponse>? = null
    private var channelSelectionLiveData: MutableLiveData<ChannelClickModel>? = null

    @JvmStatic
    fun getChannelResponseLiveData(): MutableLiveData<ChannelModelResponse>? = channelResponseLiveData

    @JvmStatic
    fun setChannelResponseLiveData(liveData: MutableLiveData<ChannelModelResponse>?) {
        channelResponseLiveData = liveData
    }

    @JvmStatic
    fun getChannelSelectionLiveData(): MutableLiveData<ChannelClickModel>? = channelSelectionLiveData

    @JvmStatic
    fun setChannelSelectionLiveData(liveData: MutableLiveData<ChannelClickModel>?) {
        channelSelectionLiveData = liveData
    }

    /** The channel list, under the name the menu reads it by. */
    @JvmStatic
    fun getChannelResponse(): MutableLiveData<ChannelModelResponse>? = channelResponseLiveData

    /** Fires with the time of each change of the recent channels. */
    @JvmStatic
    fun getRefreshTrigger(): LiveData<Long>? = RecentChannelsEvents.getUpdated()
}
