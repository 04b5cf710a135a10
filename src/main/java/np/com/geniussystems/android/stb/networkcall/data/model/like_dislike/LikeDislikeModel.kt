/*
 * Holds a single message string read from the JSON key message.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.like_dislike

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class LikeDislikeModel(
    @SerializedName("message")
    var message: String
)
