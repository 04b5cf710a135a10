/*
 * Exposes the repository's category, special-category, child-content, related-content, banner and
 * genre queries as suspend calls for the domain layer. Each method first asks the KeyProvider for
 * a config entity at call time. It then hands that entity, with the caller's values, straight to
 * one repository method and returns that method's Result unchanged. No state is kept between
 * calls, so the methods can be called in any order.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject

import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinBannerResponse
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinCategoriesModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.daltalin.DaltaLinRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetDaltaLinCategoriesUseCase @Inject constructor(
    private val daltaLinRepository: DaltaLinRepository,
    private val keyProvider: KeyProvider
) {

    /**
     * The operator form lets an instance be called like a function. Page, limit and offset are
     * passed through without checks, so any range rules are left to the repository.
     */
    suspend operator fun invoke(page: Int, limit: Int, offset: Int): Result<DaltaLinCategoriesModel> =
        daltaLinRepository.fetchDaltaLinCategories(keyProvider.provideConfigEntity(), page, limit, offset)

    suspend fun fetchSpecialCategories(
        page: Int,
        limit: Int,
        offset: Int,
        country: String = "cricket"
    ): Result<DaltaLinCategoriesModel> {
        return daltaLinRepository.fetchDaltaLinSpecialCategories(
            keyProvider.provideConfigEntity(),
            page,
            limit,
            offset,
            country
        )
    }

    suspend fun fetchContentChildren(
        id: String,
        page: Int,
        limit: Int,
        offset: Int
    ): Result<DaltaLinCategoriesModel> {
        return daltaLinRepository.fetchDaltaLinContentChildren(
            keyProvider.provideConfigEntity(),
            id,
            page,
            limit,
            offset
        )
    }

    suspend fun fetchRelatedContent(
        id: String
    ): Result<DaltaLinCategoriesModel> {
        return daltaLinRepository.fetchDaltaLinRelatedContent(
            keyProvider.provideConfigEntity(),
            id
        )
    }

    /**
     * Called with no arguments, this requests page 1 with limit 10, taken from DEFAULT_BANNER_PAGE
     * and DEFAULT_BANNER_LIMIT.
     */
    suspend fun fetchBanner(
        page: Int = DEFAULT_BANNER_PAGE,
        limit: Int = DEFAULT_BANNER_LIMIT
    ): Result<DaltaLinBannerResponse> {
        return daltaLinRepository.fetchDaltaLinBanner(
            keyProvider.provideConfigEntity(),
            page,
            limit
        )
    }

    suspend fun fetchGenreCategories(
        title: String,
        page: Int,
        limit: Int
    ): Result<DaltaLinCategoriesModel> {
        return daltaLinRepository.fetchDaltaLinCategoriesByGenre(
            keyProvider.provideConfigEntity(),
            title, page, limit
        )
    }

    /**
     * Uses the same paging defaults as fetchBanner but is scoped to the genre title, which is
     * forwarded exactly as given.
     */
    suspend fun fetchGenreBanner(
        title: String,
        page: Int = DEFAULT_BANNER_PAGE,
        limit: Int = DEFAULT_BANNER_LIMIT
    ): Result<DaltaLinBannerResponse> {
        return daltaLinRepository.fetchDaltaLinBannerByGenre(
            keyProvider.provideConfigEntity(),
            title, page, limit
        )
    }

    companion object {
        private const val DEFAULT_BANNER_PAGE = 1
        private const val DEFAULT_BANNER_LIMIT = 10
    }
}
