/*
 * Wraps an EpgFragment for DVR playback. When its view is created, it logs a channel_dvr_epg
 * analytics event with the name and category of the currently clicked channel. It then forwards an
 * optional current_playing_dvr_time argument to a child EpgFragment, which it adds at most once
 * under the tag epg_fragment.
 */
package epg

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import analytics.ChannelEpgData
import analytics.FirebaseAnalyticsHelper
import np.com.androidtv.viewModel.model.ChannelClickModel
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.base.BaseFragment
import channelclick.ChannelClickHolder

class DvrEpgFragment : BaseFragment() {

    override fun onSetTitle(title: String?) {
        // DVR EPG doesn't display title
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dvr_epg
    }

    override fun onBindView(root: View?) {
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both values come from the current value of the shared click LiveData; a null model or a
        // null nested field yields null for that value.
        val channelEpgData = ChannelEpgData.Builder()
            .channelName((ChannelClickHolder.getChannelClickLiveData().getValue() as ChannelClickModel?)?.channelModel?.name)
            .category((ChannelClickHolder.getChannelClickLiveData().getValue() as ChannelClickModel?)?.categoryModel?.category)
            .build()

        // Skipped while the fragment has no activity.
        activity?.let { FirebaseAnalyticsHelper.getInstance(it).logEvent("channel_dvr_epg", channelEpgData) }

        val fragment = EpgFragment()
        val bundle = Bundle()
        arguments?.let {
            // The time is copied only when present, so without it the child bundle lacks the key
            // instead of holding 0.
            if(it.containsKey("current_playing_dvr_time")){
                bundle.putLong("current_playing_dvr_time", it.getLong("current_playing_dvr_time", 0))
            }
        }

        fragment.arguments = bundle
        // After recreation the child manager restores the earlier EpgFragment under this tag, so
        // adding another would stack a duplicate; commitAllowingStateLoss lets the add run even
        // after state has been saved.
        if (childFragmentManager.findFragmentByTag("epg_fragment") == null) {
            childFragmentManager
                .beginTransaction()
                .add(R.id.epg_container, fragment, "epg_fragment")
                .commitAllowingStateLoss()
        }

    }

    companion object {
        fun newInstance(): DvrEpgFragment {
            return DvrEpgFragment()
        }
    }
}
