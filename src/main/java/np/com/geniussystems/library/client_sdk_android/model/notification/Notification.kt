package np.com.geniussystems.library.client_sdk_android.model.notification

import androidx.annotation.Keep

/**
 * A notification raised on the box itself (a push message, a reminder); action names what
 * choosing it opens, if anything.
 */
@Keep
data class Notification(
    val title: String,
    val message: String,
    val action: String? = null
)
