package channelclick

import androidx.lifecycle.MutableLiveData
import np.com.androidtv.viewModel.model.ChannelClickModel

/**
 * The live TV screen's channel selection, shared by the player, the channel menu and the EPG: the
 * channel (with its category) last chosen, the id of the last channel played, whether the menu
 * chose it by itself, and a one-shot block of the next click.
 */
object ChannelClickHolder {
    private val channelClick = MutableLiveData<ChannelClickModel>()
    private var lastChannelId = 0
    private var autoSelected = false

    @JvmStatic
    var isBlocked = false

    @JvmStatic
    fun getChannelClickLiveData(): MutableLiveData<ChannelClickModel> = channelClick

    @JvmStatic
    fun getLastChannelId(): Int = lastChannelId

    @JvmStatic
    fun setLastChannelId(id: Int) {
        lastChannelId = id
    }

    @JvmStatic
    fun isAutoSelected(): Boolean = autoSelected

    @JvmStatic
    fun setAutoSelected(autoSelected: Boolean) {
        this.autoSelected = autoSelected
    }
}
