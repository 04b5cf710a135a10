package np.com.androidtv.ui.livetv.fragments

import androidx.lifecycle.MutableLiveData
import np.com.geniussystems.library.client_sdk_android.model.channel.EpgResponse

/**
 * The programme guide of the channel on screen, one entry a day, as the live TV screen fetched it
 * last; the EPG list reads it.
 */
object EpgDataHolder {
    private val epgLiveData = MutableLiveData<List<EpgResponse>>()

    @JvmStatic
    fun getEpgLiveData(): MutableLiveData<List<EpgResponse>>? = epgLiveData
}
