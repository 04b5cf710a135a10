/*
 * Wraps a private action string and exposes only whether it equals LIKED.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.like_dislike

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class UserWiseLikeDislikeModel(
    @SerializedName("action")
    private val action: String
) : Serializable {

    /**
     * The match is exact and case-sensitive, so "Liked" returns false.
     */
    fun isContentLiked() = action == LIKED

    companion object {
        const val LIKED = "liked"
    }
}
