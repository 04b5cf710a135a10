package np.com.androidtv.ui.tvShows.model

import com.google.gson.annotations.SerializedName

/** A series or playlist with its episodes / items, as the detail screen lists them. */
data class ContentChildren(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("children")
    var children: List<ChildrenItem>? = null
)
