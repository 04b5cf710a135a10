package np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel

import androidx.lifecycle.B_2
import androidx.lifecycle.ViewModel

import np.com.geniussystems.library.client_sdk_android.model.channel.NimbleToken

class NimbleViewModel : ViewModel() {
    private val tokenLiveData: B_2<NimbleToken>
    private val errorLiveData: B_2<NimbleError>
    /**
     * Both fields are taken from NimbleRepo rather than created here, so every NimbleViewModel
     * instance shares the same holders and outlives no data of its own.
     */
    init {
        tokenLiveData = NimbleRepo.getTokenLiveData()
        errorLiveData = NimbleRepo.getErrorLiveData()
    }

    fun getTokenLiveData(): B_2<NimbleToken> = this.tokenLiveData
    fun getErrorLiveData(): B_2<NimbleError> = this.errorLiveData
}
