package np.com.geniussystems.android.mobile.iptv.channelAndMovie.implemetor

import api.client.ApiClient
import app.channel.ChannelService
import channeldata.ChannelDataHolder
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.view.ChannelListPresenter
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.view.ChannelListView
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.view.NimbleTokenCallback
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel.NimbleError
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel.NimbleRepo

/**
 * The live TV screen's channel calls: the channel list (published in ChannelDataHolder and handed
 * to the view), the default channel, and the Nimble stream token (published in NimbleRepo).
 */
class ChannelListImplementor(private val view: ChannelListView) : ChannelListPresenter {
    private val channelService = ChannelService()

    override fun fetchChannels(userId: Int, profileId: String?, deviceId: String?, withNimbleToken: Boolean) {
        channelService.fetchChannelList(userId, profileId.orEmpty(), deviceId.orEmpty()) { result ->
            val response = if (result.isSuccess()) result.data().getBody().channelModelResponse else null
            if (response != null) {
                ChannelDataHolder.getChannelResponseLiveData()?.value = response
                view.channelList(response)
                // The Nimble token is asked for together with the list when the caller says so.
                if (withNimbleToken) requestNimbleToken(null)
            } else if (result.isError()) {
                view.channelListError(result.error().code(), result.error().message())
            }
            view.channelFetchComplete()
        }
    }

    /** A failed or empty answer reports no default channel (null). */
    override fun fetchDefaultChannel(userId: Int, profileId: String?, deviceId: String?) {
        channelService.fetchDefaultChannel(userId, profileId.orEmpty(), deviceId.orEmpty()) { result ->
            view.onDefaultChannelFetched(if (result.isSuccess()) result.data().getBody().result?.id else null)
        }
    }

    override fun requestNimbleToken(nimbleCallback: NimbleTokenCallback?) {
        ApiClient.api().getNimbleToken { result ->
            if (result.isSuccess()) {
                val token = result.data().getBody()
                NimbleRepo.getTokenLiveData().postValue(token)
                nimbleCallback?.onNimbleToken(token)
            } else {
                NimbleRepo.getErrorLiveData().postValue(NimbleError(result.error().code(), result.error().message()))
            }
        }
    }
}
