package np.com.androidtv.ui.livetv.fragments

import android.os.Bundle
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.VerticalGridPresenter
import login.events.CategoryChangeListener
import np.com.androidtv.cardPresenter.ChannelCardPresenter
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel

/**
 * The live TV menu's channel list: the channels of the chosen category, one a row; a click hands
 * the channel to the listener (the menu), which plays it or opens its purchase screen.
 */
class ChannelFragment : VerticalGridSupportFragment() {
    private val channelAdapter = ArrayObjectAdapter(ChannelCardPresenter())
    private var listener: CategoryChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gridPresenter = VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false)
        gridPresenter.numberOfColumns = 1
        gridPresenter.shadowEnabled = false
        setGridPresenter(gridPresenter)
        adapter = channelAdapter
        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            listener?.onItemChanged(item)
        }
    }

    fun getChannelAdapter(): ArrayObjectAdapter = channelAdapter

    /** Shows these channels in place of the ones shown. */
    fun updateChannels(channels: List<ChannelModel?>?) {
        channelAdapter.clear()
        channelAdapter.addAll(0, channels.orEmpty().filterNotNull())
    }

    companion object {
        fun newInstance(channels: List<ChannelModel?>?, listener: CategoryChangeListener): ChannelFragment {
            val fragment = ChannelFragment()
            fragment.listener = listener
            fragment.updateChannels(channels)
            return fragment
        }
    }
}
