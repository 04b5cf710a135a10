package np.com.androidtv

import androidx.lifecycle.B_2
import event.AppEvent

/**
 * Created on first read of liveData and shared by every caller for the life of the process.
 */
object LiveDataHolder {

    private val liveDataLazy: Lazy<B_2<AppEvent>> =
        lazy { createLiveData() }

    private fun createLiveData(): B_2<AppEvent> {
        return B_2()
    }
    val liveData: B_2<AppEvent>
        get() = liveDataLazy.value
}
