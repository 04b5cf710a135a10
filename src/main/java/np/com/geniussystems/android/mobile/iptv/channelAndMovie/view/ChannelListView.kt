/*
 * Callbacks a view implements to receive channel-fetch results: the default channel id, the
 * channel response, an error code with data, and a completion signal.
 */
package np.com.geniussystems.android.mobile.iptv.channelAndMovie.view

import base.BaseView

import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModelResponse

interface ChannelListView : BaseView {
    fun onDefaultChannelFetched(channelId: Int?)
    fun channelList(channelModelResponse: ChannelModelResponse)
    fun channelListError(
        code: Int?,
        data: String?
    )
    fun channelFetchComplete()
}
