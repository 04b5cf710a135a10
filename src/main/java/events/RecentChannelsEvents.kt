package events

import androidx.lifecycle.MutableLiveData

/**
 * Tells the live TV screens that the recent channels changed: the time of the last change.
 */
object RecentChannelsEvents {
    private val updated = MutableLiveData<Long>()

    fun getUpdated(): MutableLiveData<Long>? = updated
}
