package np.com.androidtv.ui.tvShows.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One item of a TV-shows listing: a series, a playlist or an episode (streamType), found by its
 * call id; an episode carries its stream and subtitle.
 */
data class ChildrenItem(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("stream_type")
    var streamType: String? = null,
    @SerializedName("call_id")
    var callId: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("subtitle")
    var subtitle: String? = null
) : Serializable
