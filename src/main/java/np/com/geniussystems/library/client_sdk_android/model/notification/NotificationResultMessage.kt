/*
 * Message answer of notification read, delete and account deletion calls.
 */
package np.com.geniussystems.library.client_sdk_android.model.notification

import androidx.annotation.Keep

@Keep
data class NotificationResultMessage(
    val message: String? = null
)
