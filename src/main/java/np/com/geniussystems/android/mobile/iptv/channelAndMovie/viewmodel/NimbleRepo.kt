/*
 * Keeps one process-wide pair of LiveData holders for Nimble tokens and errors, so every caller of
 * these getters observes and posts to the same two instances.
 */
package np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel

import androidx.lifecycle.MutableLiveData

import np.com.geniussystems.library.client_sdk_android.model.channel.NimbleToken

object NimbleRepo {

    private val tokenLiveData: MutableLiveData<NimbleToken> = MutableLiveData()
    private val errorLiveData: MutableLiveData<NimbleError> = MutableLiveData()

    fun getTokenLiveData(): MutableLiveData<NimbleToken> = tokenLiveData
    fun getErrorLiveData(): MutableLiveData<NimbleError> = errorLiveData
}
