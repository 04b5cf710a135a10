package np.com.geniussystems.android.mobile.iptv.channelAndMovie.view

/**
 * Every method returns Unit, so results must come back through another path, such as the callback
 * passed to requestNimbleToken.
 */
interface ChannelListPresenter {
    fun fetchChannels(id: Int, text: String?, strData: String?, data: Boolean)
    fun fetchDefaultChannel(id:Int,data: String?,strData:String?)
    fun requestNimbleToken(nimbleCallback: NimbleTokenCallback?)
}
