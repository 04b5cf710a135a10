/*
 * Fetches a view-more page for an id with page, type and limit, passing the config entity last to
 * the repository.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.view_more.ViewMoreModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.view_more.ViewMoreRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetViewMoreUseCase @Inject constructor(
    private val viewMoreRepository: ViewMoreRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * A successful Result may wrap null, and the argument order id, page, type, limit is passed
     * through unchanged.
     */
    suspend operator fun invoke(id: String, page: Int, type: String, limit: Int): Result<ViewMoreModel?> =
        viewMoreRepository.getViewMore(id, page, type, limit, keyProvider.provideConfigEntity())
}
