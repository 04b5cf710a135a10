package repository

import np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel.NimbleRepo

/**
 * What the players need besides the stream: the stream server's signing token (wmsAuthSign) that
 * the app holds, or null before it has one.
 */
class PlayerRepository {
    fun getWms(): String? = NimbleRepo.getTokenLiveData().value?.nimbleToken
}
