package np.com.geniussystems.android.mobile.iptv.channelAndMovie.view

import np.com.geniussystems.library.client_sdk_android.model.channel.NimbleToken

/**
 * Receives the stream-signing token that requestNimbleToken fetched.
 */
fun interface NimbleTokenCallback {
    fun onNimbleToken(nimbleToken: NimbleToken)
}
