package np.com.androidtv.ui.notification

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.client.NotificationService
import np.com.geniussystems.library.client_sdk_android.model.notification.Notification
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationCount
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils

/**
 * The unread count of the server's notifications and the notifications raised on the box (each
 * with its priority), for the home screen's badge and the notification list.
 */
class NotificationCountViewModel(application: Application) : AndroidViewModel(application) {

    private val service = NotificationService()
    private val unreadCount = MutableLiveData(0)
    private val localNotifications = MutableLiveData<List<Pair<Int, Notification>>>(emptyList())

    fun getUnreadCount(): LiveData<Int> = unreadCount

    fun getLocalNotifications(): LiveData<List<Pair<Int, Notification>>> = localNotifications

    /**
     * For the signed-in box: reseller, subscriber and serial are read from the stored access token.
     */
    fun fetchNotificationCount() {
        val token = PreferenceUtils.getString(getApplication(), "access_token", "")
        fetchNotificationCount(
            TokenUtils.getResellerId(token).toString(),
            TokenUtils.getSubscriberId(token).toString(),
            TokenUtils.getSerial(token)
        )
    }

    fun fetchNotificationCount(resellerId: String, subscriberId: String, serial: String) {
        service.getUnreadCount(resellerId, subscriberId, serial) { result ->
            if (result.isSuccess()) {
                val count = (result.data() as ApiResponse<NotificationCount>).getBody().count
                unreadCount.value = count + (localNotifications.value?.size ?: 0)
            }
        }
    }

    fun addNotification(notification: Pair<Int, Notification>) {
        localNotifications.value = localNotifications.value.orEmpty() + notification
        unreadCount.value = (unreadCount.value ?: 0) + 1
    }
}
