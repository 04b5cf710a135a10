package np.com.androidtv.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import channelclick.ChannelClickHolder
import np.com.androidtv.ui.livetv.LiveTV
import np.com.androidtv.viewModel.model.ChannelClickModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelEpgModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel

/**
 * The live TV screen's state: the channel clicked in the lists, whether the EPG is open, the
 * channel index, the programme played from the EPG, the channel waiting for a new player, the
 * audio track picker and the current auto-retry delay.
 */
class ChannelClickViewModel : ViewModel() {
    private val epgVisible = MutableLiveData(false)
    private val channelIndex = MutableLiveData(0)
    private val channelEpg = MutableLiveData<ChannelEpgModel?>()
    private val pendingChannel = MutableLiveData<ChannelModel?>()

    var audioPreferenceShown = false

    /** How long the player waits before retrying a failed channel; LiveTV doubles it up to its reset time. */
    var retryDelay: Long = LiveTV.AUTO_PLAY_DELAY_START_TIME

    fun getChannelClickLiveData(): MutableLiveData<ChannelClickModel> = ChannelClickHolder.getChannelClickLiveData()

    fun getEpgVisibleLiveData(): MutableLiveData<Boolean> = epgVisible

    fun setChannelIndex(index: Int) {
        channelIndex.value = index
    }

    fun setChannelEpg(channelEpgModel: ChannelEpgModel) {
        channelEpg.value = channelEpgModel
    }

    fun setPendingChannel(channelModel: ChannelModel) {
        pendingChannel.value = channelModel
    }

    fun reset() {
        epgVisible.value = false
        channelIndex.value = 0
        channelEpg.value = null
        pendingChannel.value = null
        audioPreferenceShown = false
        retryDelay = LiveTV.AUTO_PLAY_DELAY_START_TIME
    }
}
