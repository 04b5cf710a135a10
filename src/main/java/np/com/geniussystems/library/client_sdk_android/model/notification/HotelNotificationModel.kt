/*
 * Hotel notification list answer; Gson reads the entries from the "data" key.
 */
package np.com.geniussystems.library.client_sdk_android.model.notification

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class HotelNotificationModel(
    val data: List<HotelNotificationData>? = null
) : Serializable
