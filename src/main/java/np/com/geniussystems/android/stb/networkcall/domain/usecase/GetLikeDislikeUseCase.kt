/*
 * Sends like and dislike actions for a content item and reads back the subscriber's own current
 * action on it; each call puts the KeyProvider's config entity ahead of the caller's values.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.LikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.UserWiseLikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.like_dislike.LikeDislikeRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * type is the rated item's kind ("cine-plus"), contentId its id and slug what the body carries.
 */
class GetLikeDislikeUseCase(
    private val likeDislikeRepository: LikeDislikeRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * Like and dislike pass their arguments in the same order: config, type, contentId, slug.
     */
    suspend fun invokeLike(type: String, contentId: Int, slug: String): Result<LikeDislikeModel> =
        likeDislikeRepository.likeContent(keyProvider.provideConfigEntity(), type, contentId, slug)

    suspend fun invokeDislike(type: String, contentId: Int, slug: String): Result<LikeDislikeModel> =
        likeDislikeRepository.dislikeContent(keyProvider.provideConfigEntity(), type, contentId, slug)

    /**
     * No slug is needed here, because the item is named only by type and contentId, e.g.
     * ("cine-plus", 42).
     */
    suspend fun getUserWiseLikeDislikeAction(type: String, contentId: Int): Result<UserWiseLikeDislikeModel> =
        likeDislikeRepository.getUserWiseLikeDislikeAction(keyProvider.provideConfigEntity(), type, contentId)
}
