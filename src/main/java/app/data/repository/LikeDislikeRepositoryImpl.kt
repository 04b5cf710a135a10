/*
 * Routes like and dislike requests, and lookups of a user's action, for a content item to one
 * injected data source. Arguments go through in order, and each Result comes back unchanged. No
 * state is kept between calls, so callers control any ordering of likes and dislikes.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.LikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.UserWiseLikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.data.source.like_dislike.LikeDislikeDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.like_dislike.LikeDislikeRepository

class LikeDislikeRepositoryImpl @Inject constructor(
    private val likeDislikeDataSource: LikeDislikeDataSource
):LikeDislikeRepository {
    override suspend fun likeContent(
        configEntity: ConfigEntity,
        contentId: String,
        actionType: Int,
        type: String
    ): Result<LikeDislikeModel> = likeDislikeDataSource.likeContent(configEntity,contentId,actionType,type)

    /**
     * The dislike call also carries actionType, and the data source, not this method, interprets
     * its value.
     */
    override suspend fun dislikeContent(
        configEntity: ConfigEntity,
        contentId: String,
        actionType: Int,
        type: String
    ): Result<LikeDislikeModel> = likeDislikeDataSource.dislikeContent(configEntity,contentId,actionType,type)

    /**
     * Here type is an Int, unlike the String type taken by the like and dislike calls, so those
     * values cannot be passed here unchanged.
     */
    override suspend fun getUserWiseLikeDislikeAction(
        configEntity: ConfigEntity,
        contentId: String,
        type: Int
    ): Result<UserWiseLikeDislikeModel> = likeDislikeDataSource.getUserWiseLikeDislikeAction(configEntity,contentId,type)
}
