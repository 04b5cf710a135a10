/*
 * Holds three streams for the home screen: a LiveData filled from an API call, a LiveData whose
 * value only marks when a refresh was asked for, and a StateFlow of connectivity that starts from
 * a one-off check and is then kept current by a default-network callback. The callback needs a
 * Context to register. It is unregistered either explicitly or when the ViewModel is cleared. A
 * second registration without an unregister in between is ignored.
 */
package np.com.androidtv.main

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.client.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import np.com.geniussystems.library.client_sdk_android.model.screenidlesetting.ScreenIdleSetting
import np.com.geniussystems.library.client_sdk_android.utils.NetworkUtils

/**
 * The home shell's state: the reseller's screen-saver setting, the connectivity of the box, and
 * the moments the notification count must be read again.
 */
class TVMainActivityViewModel(application: Application) : AndroidViewModel(application) {
    private val screenIdleSetting = MutableLiveData<ScreenIdleSetting>()
    /**
     * Holds the time of the last request. Each post carries a new timestamp, so observers can tell
     * one request from the next.
     */
    private val notificationRefresh = MutableLiveData<Long>()
    /**
     * Seeded from the connectivity at construction, so collectors get a value before the
     * callback's first onAvailable or onLost.
     */
    private val networkStatus = MutableStateFlow(NetworkUtils.isNetworkConnected(application))
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Invoked by ConnectivityManager on its own thread; assigning a MutableStateFlow value from
     * there is allowed.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            networkStatus.value = true
        }

        override fun onLost(network: Network) {
            networkStatus.value = false
        }
    }

    fun getScreenIdleSetting(): LiveData<ScreenIdleSetting> = screenIdleSetting

    /** Only a non-empty answer replaces the setting; a failure keeps the stored values. */
    fun fetchScreenIdleSetting() {
        ApiClient.api().getScreenIdleSetting { result ->
            if (result.isSuccess() && result.data().getBody().isNotEmpty()) {
                // postValue rather than setValue, because the API callback may not run on the main
                // thread.
                screenIdleSetting.postValue(result.data().getBody())
            }
        }
    }

    fun getNotificationRefresh(): LiveData<Long> = notificationRefresh

    fun refreshNotificationCount() {
        notificationRefresh.postValue(System.currentTimeMillis())
    }

    fun getNetworkStatus(): StateFlow<Boolean> = networkStatus

    fun registerNetworkCallback(context: Context) {
        // Keeps the same callback from being registered twice, which ConnectivityManager rejects.
        if (connectivityManager != null) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerDefaultNetworkCallback(networkCallback)
        connectivityManager = manager
    }

    fun unregisterNetworkCallback() {
        connectivityManager?.unregisterNetworkCallback(networkCallback)
        // Cleared so a later registerNetworkCallback registers again; a second unregister call
        // finds null and does nothing.
        connectivityManager = null
    }

    override fun onCleared() {
        unregisterNetworkCallback()
    }
}
