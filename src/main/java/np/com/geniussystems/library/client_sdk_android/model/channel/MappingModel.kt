package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MappingModel(
    @SerializedName("channel_id")
    var channelId: Int = 0,
    @SerializedName("category_id")
    var categoryId: Int = 0,
    @SerializedName("priority")
    var priority: Int = 0
) : Serializable {

    /**
     * Equal to a MappingModel with the same channelId, categoryId and priority, or to a
     * CategoryModel whose id matches categoryId, in which case channelId and priority are ignored.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj == null) {
            return false
        }
        if (obj === this) {
            return true
        }
        if (obj is MappingModel) {
            return this.channelId == obj.channelId && this.categoryId == obj.categoryId && this.priority == obj.priority
        }
        if (obj !is CategoryModel) {
            return false
        } else {
            return this.categoryId == obj.id
        }
    }

    /**
     * Hashes by categoryId alone to agree with equals.
     */
    override fun hashCode(): Int {
        return this.categoryId
    }

    override fun toString(): String {
        return "MappingModel{" + "channelId=" + channelId + ", categoryId=" + categoryId + ", priority=" + priority + '}'
    }
}
