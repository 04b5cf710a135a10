/*
 * Serves search by fetching both the search showcase and the results for a query text, each
 * request sent with the KeyProvider's config entity.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchResultModel.kt.SearchResultModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.search.SearchRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetSearchShowcaseUseCase @Inject constructor(
    private val searchRepository: SearchRepository,
    private val keyProvider: KeyProvider
) {
    suspend operator fun invoke(): Result<SearchShowcaseModel> =
        searchRepository.getSearchShowcase(keyProvider.provideConfigEntity())

    /**
     * The query is passed on as given, and an empty or blank query is not filtered out here.
     */
    suspend fun getSearchResult(query: String): Result<SearchResultModel> =
        searchRepository.getSearchResult(keyProvider.provideConfigEntity(), query)
}
