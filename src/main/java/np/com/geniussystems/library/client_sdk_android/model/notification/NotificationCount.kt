/*
 * Unread notification count; count stays 0 when the answer lacks unread_count.
 */
package np.com.geniussystems.library.client_sdk_android.model.notification

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationCount(
    @SerializedName("unread_count")
    val count: Int = 0
)
