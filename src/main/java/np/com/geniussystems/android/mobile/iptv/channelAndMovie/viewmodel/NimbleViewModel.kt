/*
 * Exposes the repository's token and error LiveData through a ViewModel that holds no data of its
 * own, so every NimbleViewModel instance shares the same two holders.
 */
package np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import np.com.geniussystems.library.client_sdk_android.model.channel.NimbleToken

class NimbleViewModel : ViewModel() {
    private val tokenLiveData: MutableLiveData<NimbleToken>
    private val errorLiveData: MutableLiveData<NimbleError>
    /**
     * Assignment stores references to the repository's MutableLiveData objects, so a value posted
     * here is seen wherever NimbleRepo is read.
     */
    init {
        tokenLiveData = NimbleRepo.getTokenLiveData()
        errorLiveData = NimbleRepo.getErrorLiveData()
    }

    fun getTokenLiveData(): MutableLiveData<NimbleToken> = this.tokenLiveData
    fun getErrorLiveData(): MutableLiveData<NimbleError> = this.errorLiveData
}
