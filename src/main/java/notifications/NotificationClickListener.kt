package notifications

import np.com.geniussystems.library.client_sdk_android.model.notification.HotelNotificationData

/**
 * What a row of the notification list reports: the row chosen, or its delete button.
 */
interface NotificationClickListener {
    fun onNotificationClick(notificationData: HotelNotificationData?)

    fun onNotificationDelete(notificationData: HotelNotificationData?)
}
