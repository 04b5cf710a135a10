package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The channel list answer: the channels, their categories and which channel sits in which category.
 */
@Keep
open class ChannelModelResponse(
    @SerializedName("channels")
    var channelModels: MutableList<ChannelModel>? = null,
    @SerializedName("categories")
    var categoryModels: MutableList<CategoryModel>? = null,
    @SerializedName("mappings")
    var mappingModels: MutableList<MappingModel>? = null
) : Serializable {
    fun getChannelById(id: Int): ChannelModel? = channelModels?.firstOrNull { it.id == id }

    /** The first category that lists the channel. */
    fun getCategoryWithChannel(channel: ChannelModel): CategoryModel? =
        categoryModels?.firstOrNull { category -> category.channelModels?.any { it.id == channel.id } == true }
}
