package np.com.geniussystems.android.stb.networkcall.data.source.like_dislike

import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.LikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.UserWiseLikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

/**
 * contentId fills the {type} path segment and contentType the Int {content_id} one, in the order
 * the repository hands them on.
 */
interface LikeDislikeDataSource {
    suspend fun likeContent(entity: ConfigEntity, contentId: String, contentType: Int, likeParam: String): Result<LikeDislikeModel>
    suspend fun dislikeContent(entity: ConfigEntity, contentId: String, contentType: Int, likeParam: String): Result<LikeDislikeModel>
    suspend fun getUserWiseLikeDislikeAction(entity: ConfigEntity, contentId: String, contentType: Int): Result<UserWiseLikeDislikeModel>
}
