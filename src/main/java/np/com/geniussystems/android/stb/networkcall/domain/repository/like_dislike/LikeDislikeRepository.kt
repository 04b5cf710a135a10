/*
 * Likes, dislikes and reads the user's own like or dislike on one piece of content, each for the
 * account in the ConfigEntity.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.like_dislike

import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.LikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.UserWiseLikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface LikeDislikeRepository {
    /**
     * Here the Int is named actionType and the last String type, while the data source names them
     * contentType and likeParam.
     */
    suspend fun likeContent(configEntity: ConfigEntity, contentId: String, actionType: Int, type: String): Result<LikeDislikeModel>
    suspend fun dislikeContent(configEntity: ConfigEntity, contentId: String, actionType: Int, type: String): Result<LikeDislikeModel>
    /**
     * The Int here is called type, not actionType as in likeContent, and no like parameter is
     * passed.
     */
    suspend fun getUserWiseLikeDislikeAction(configEntity: ConfigEntity, contentId: String, type: Int): Result<UserWiseLikeDislikeModel>
}
