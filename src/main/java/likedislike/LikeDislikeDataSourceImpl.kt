/*
 * Sends like, dislike and per-user like/dislike lookups to an injected ApiService, taking the
 * reseller id and subscriber name from the given ConfigEntity on each call. Each method is one
 * suspend call that returns the service's Result unchanged, and no state is kept between calls.
 * Like and dislike send likeParam in a LikeDislikeParams body as its contentSlug.
 */
package likedislike

import javax.inject.Inject
import javax.inject.Named

import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.LikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.LikeDislikeParams
import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.UserWiseLikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.data.source.like_dislike.LikeDislikeDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class LikeDislikeDataSourceImpl @Inject constructor(
    @Named("client-api-service")
    private val apiService: ApiService
): LikeDislikeDataSource {
    override suspend fun dislikeContent(
        entity: ConfigEntity,
        contentId: String,
        contentType: Int,
        likeParam: String
    ): Result<LikeDislikeModel> =
        apiService.dislikeContent(
            reseller_id = entity.resellerId,
            subscriberUsername = entity.subscriberName,
            likeDislikeParams = LikeDislikeParams(contentSlug = likeParam),
            type = contentId,
            contentId = contentType
        )

    /**
     * No request body is sent here, so only the reseller, the subscriber and the two content
     * arguments pick which action is read.
     */
    override suspend fun getUserWiseLikeDislikeAction(
        entity: ConfigEntity,
        contentId: String,
        contentType: Int
    ): Result<UserWiseLikeDislikeModel> =
        apiService.getUserWiseContentLikeDisLikedAction(
            reseller_id = entity.resellerId,
            subscriber_name = entity.subscriberName,
            type = contentId,
            content_id = contentType
        )

    override suspend fun likeContent(
        entity: ConfigEntity,
        contentId: String,
        contentType: Int,
        likeParam: String
    ): Result<LikeDislikeModel> =
        apiService.likeContent(
            reseller_id = entity.resellerId,
            subscriberUsername = entity.subscriberName,
            likeDislikeParams = LikeDislikeParams(contentSlug = likeParam),
            type = contentId,
            content_id = contentType
        )
}
