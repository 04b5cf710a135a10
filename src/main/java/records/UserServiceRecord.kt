package records

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A user's service record (e.g. the continue-watching entry of a played episode) as it is sent to
 * the server: the item, its title and picture, the subscriber it belongs to, the service it is
 * filed under and its options (a JSON string).
 */
@Keep
data class UserServiceRecord(
    @SerializedName("item_type")
    val itemType: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("thumbnail")
    val thumbnail: String? = null,
    @SerializedName("playlist_item_id")
    val playListItemId: Int = 0,
    @SerializedName("reference_id")
    val referenceId: Int = 0,
    @SerializedName("reference_type_id")
    val referenceTypeId: Int = 0,
    @SerializedName("item_id")
    val itemId: Int = 0,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("options")
    val options: String? = null,
    @SerializedName("parent_id")
    val parentId: String? = null,
    @SerializedName("tv_show_id")
    val tvShowId: String? = null,
    @SerializedName("state_id")
    val stateId: String? = null,
    @SerializedName("channel_id")
    val channelId: String? = null
) : Serializable
