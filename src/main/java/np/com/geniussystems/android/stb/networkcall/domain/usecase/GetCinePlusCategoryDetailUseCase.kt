/*
 * Fetches the detail of one CinePlus category by slug, optionally narrowed by type, and returns
 * the repository's Result unchanged.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetCinePlusCategoryDetailUseCase(
    private val cinePlusRepository: CinePlusRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * A null type is forwarded here as null; it is not turned into an empty string.
     */
    suspend operator fun invoke(slug: String, type: String?): Result<CategoryDetailModel> =
        cinePlusRepository.getCinePlusCategoryDetail(slug, type, keyProvider.provideConfigEntity())
}
