/*
 * Declares what a presenter accepts: fetching channels or a default channel for a user, profile
 * and device, and requesting a Nimble token.
 */
package np.com.geniussystems.android.mobile.iptv.channelAndMovie.view

interface ChannelListPresenter {
    fun fetchChannels(userId: Int, profileId: String?, deviceId: String?, withNimbleToken: Boolean)
    fun fetchDefaultChannel(userId:Int,profileId: String?,deviceId:String?)
    fun requestNimbleToken(nimbleCallback: NimbleTokenCallback?)
}
