/*
 * Carries an optional content slug under the JSON key content_slug; it is null unless set.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.like_dislike

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class LikeDislikeParams(
    @SerializedName("content_slug")
    val contentSlug: String?=null
)
