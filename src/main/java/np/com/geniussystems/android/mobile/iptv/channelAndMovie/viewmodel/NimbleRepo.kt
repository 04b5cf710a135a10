package np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel

import androidx.lifecycle.B_2

import np.com.geniussystems.library.client_sdk_android.model.channel.NimbleToken

/**
 * Being an object, this holds one pair of holders for the whole process, so every reader sees the
 * same token and error state.
 */
object NimbleRepo {

    private val tokenLiveData: B_2<NimbleToken> = B_2()
    private val errorLiveData: B_2<NimbleError> = B_2()

    fun getTokenLiveData(): B_2<NimbleToken> = tokenLiveData
    fun getErrorLiveData(): B_2<NimbleError> = errorLiveData
}
