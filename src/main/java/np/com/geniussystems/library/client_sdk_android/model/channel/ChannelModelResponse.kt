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

    fun getChannelByNumber(number: Int): ChannelModel? = channelModels?.firstOrNull { it.channelNumber == number }

    /** The category's channels by the mappings, in the mappings' priority order. */
    fun getChannelsForCategoryNew(category: CategoryModel?): MutableList<ChannelModel>? {
        if (category == null) return null
        return mappingModels.orEmpty().filter { it.categoryId == category.id }.sortedBy { it.priority }
            .mapNotNull { mapping -> getChannelById(mapping.channelId) }.toMutableList()
    }

    /** The channel's place in the list; 0 when it is not there. */
    fun getChannelPosition(channel: ChannelModel?, channels: List<ChannelModel>?): Int =
        maxOf(0, channels?.indexOfFirst { it.id == channel?.id } ?: 0)

    /** The category's channels: the ones it holds, else those the mappings give it. */
    fun getChannelsForCategory(category: CategoryModel): MutableList<ChannelModel>? =
        category.channelModels ?: getChannelsForCategoryNew(category)

    /** The menu's categories in order, each holding its channels. */
    val categoryChannels: MutableList<CategoryModel?>
        get() = categoryModels.orEmpty().onEach { it.channelModels = getChannelsForCategory(it) }.toMutableList()

    /** The first category that lists the channel. */
    fun getCategoryWithChannel(channel: ChannelModel): CategoryModel? =
        categoryModels?.firstOrNull { category -> category.channelModels?.any { it.id == channel.id } == true }
}
