/*
 * Holds one app-wide MutableLiveData of AppEvent, created on the first read of liveData and shared
 * by every later caller.
 */
package np.com.androidtv

import androidx.lifecycle.MutableLiveData
import event.AppEvent

object LiveDataHolder {

    private val liveDataLazy: Lazy<MutableLiveData<AppEvent>> =
        lazy { createLiveData() }

    private fun createLiveData(): MutableLiveData<AppEvent> {
        return MutableLiveData()
    }
    val liveData: MutableLiveData<AppEvent>
        get() = liveDataLazy.value
}
