/*
 * Holds one channel category, filled by Gson from the JSON keys named in its annotations, plus a
 * channel list and a position that no annotation names. It extends ChannelModelResponse and is
 * Serializable, and its identity rests on id alone.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Keep stops shrinking from stripping the fields that Gson fills by reflection.
 */
@Keep
data class CategoryModel(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("category")
    var category: String? = null,
    @SerializedName("logo")
    var logo: String? = null,
    @SerializedName("priority")
    var priority: Int = 0,
    @SerializedName("slug")
    var slug: String? = null,
    @SerializedName("description")
    var description: String? = null,
    var channelModelsList: MutableList<ChannelModel>? = null,
    var position: Int = 0
) : ChannelModelResponse(), Serializable {
    /**
     * Equality checks id only, so two categories with id 5 but different names or channel lists
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is CategoryModel) {
            return false
        }
        return id == other.id
    }

    /**
     * Hashes id alone so hash sets and maps agree with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "CategoryModel(id=$id, category=$category, logo=$logo, priority=" +
                "$priority, slug=$slug, description=$description, channelModelsList=" +
                "$channelModelsList, position=$position)"
    }
}
