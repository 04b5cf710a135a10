/*
 * Reads both models from the arguments each time it needs them, fills the views in onViewCreated
 * and gives the buy button focus so the remote lands on it. The purchase request is built from the
 * stored access token: the token string with its Bearer prefix removed, plus fields the token
 * utility reads from it. A flag set just before the purchase screen opens is checked in the next
 * onResume. That is how the fragment learns the user came back, whatever the outcome of the
 * purchase.
 */
package np.com.androidtv.ui.livetv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import config.AppConfig
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.model.channel.CategoryModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import np.com.geniussystems.tv.service.purchaselib.ServiceType
import np.com.geniussystems.tv.service.purchaselib.model.BoxDetail
import np.com.geniussystems.tv.service.purchaselib.model.TVService
import purchase.PurchaseLauncher

/**
 * The detail of a channel whose subscription has expired (args channel_model, category_model):
 * its logo, number, name and category, and a button that opens the purchase screen. Back on the
 * live TV screen after a purchase attempt, the channel list is fetched again, so a bought channel
 * plays.
 */
class ChannelDetailFragment : Fragment() {
    /**
     * True from the purchase launch until the first onResume after it. It is not saved in the
     * instance state, so it is lost if the fragment is recreated meanwhile.
     */
    private var purchaseStarted = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_live_channel_detail, container, false)

    @Suppress("DEPRECATION")
    private fun channel(): ChannelModel? = arguments?.getSerializable("channel_model") as? ChannelModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a channel argument the views stay as inflated and the button gets no click
        // handler.
        val channel = channel() ?: return
        @Suppress("DEPRECATION")
        val category = arguments?.getSerializable("category_model") as? CategoryModel
        view.findViewById<TextView>(R.id.channel_detail_name)?.text =
            getString(R.string.live_channel_title, channel.channelNumber, channel.name ?: "")
        view.findViewById<TextView>(R.id.channel_detail_category)?.text = category?.category.orEmpty()
        val logo = view.findViewById<ImageView>(R.id.channel_detail_logo)
        if (!channel.logo.isNullOrEmpty() && logo != null) Picasso.get().load(channel.logo).into(logo)
        val buy = view.findViewById<Button>(R.id.channel_detail_buy)
        buy?.setOnClickListener { startPurchase(channel) }
        buy?.requestFocus()
    }

    private fun startPurchase(channel: ChannelModel) {
        val activity = activity ?: return
        val token = PreferenceUtils.getString(activity, "access_token", "")
        val service = TVService()
        service.title = channel.name
        service.breadCrumb = ""
        service.id = channel.id.toLong()
        service.slug = channel.slug
        // The organization field is read as text and parsed; a value that is not a number becomes
        // 0 instead of throwing.
        val boxDetail = BoxDetail(
            token.replace("Bearer ", ""),
            TokenUtils.getBoxId(token),
            TokenUtils.getDeviceId(token),
            TokenUtils.getOrgId(token),
            TokenUtils.getOrganization(token).toIntOrNull() ?: 0,
            TokenUtils.getChannelId(token),
            TokenUtils.getBaseUrl(token),
            AppConfig.getAppVersion()
        )
        // Set before the launch so that the onResume following the purchase screen sees it.
        purchaseStarted = true
        PurchaseLauncher.startServicePurchase(activity, ServiceType.LIVE_TV, boxDetail, service, REQUEST_CODE)
    }

    override fun onResume() {
        super.onResume()
        val channel = channel() ?: return
        // Only the first resume after a purchase launch refreshes the list; ordinary resumes skip
        // it.
        if (purchaseStarted) {
            purchaseStarted = false
            (activity as? LiveTV)?.refreshChannelList(channel)
        }
    }

    companion object {
        /**
         * Handed to the purchase launcher. This fragment reads no result for it and relies on
         * onResume instead.
         */
        private const val REQUEST_CODE = 988
    }
}
