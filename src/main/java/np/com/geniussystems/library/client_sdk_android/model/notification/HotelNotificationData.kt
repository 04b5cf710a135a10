package np.com.geniussystems.library.client_sdk_android.model.notification

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One notification of the list, as the content screen receives it: the message and what its
 * button opens (link type and link, or an item of the catalogue or live TV through its options).
 */
@Keep
data class HotelNotificationData(
    val id: Int? = null,
    val notification: HotelNotification? = null,
    @SerializedName("is_read")
    var isRead: Boolean = false,
    @SerializedName("created_at")
    val createdAt: String? = null
) : Serializable

@Keep
data class HotelNotification(
    val title: String? = null,
    val message: String? = null,
    val image: String? = null,
    val link: String? = null,
    @SerializedName("link_type")
    val linkType: String? = null,
    val options: List<NotificationOption>? = null
) : Serializable

/**
 * The item a link of type "item" opens: a channel by id, or a movie / show by slug.
 */
@Keep
data class NotificationOption(
    val id: Int? = null,
    val slug: String? = null
) : Serializable
