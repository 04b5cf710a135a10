/*
 * Serves search results and the search showcase by passing the resellerId, subscriberId and stbId
 * of a ConfigEntity to the ApiService bound under the name client-api-service. Both calls return
 * the service's Result unchanged.
 */
package search

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchResultModel.kt.SearchResultModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.data.source.search.SearchDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class SearchDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : SearchDataSource {
    /**
     * The reseller id is sent as a string here, but it goes as-is to the showcase call below.
     */
    override suspend fun getSearchData(entity: ConfigEntity, query: String): Result<SearchResultModel> =
        apiService.getSearchResult(entity.resellerId.toString(), entity.subscriberId, entity.stbId, query)

    override suspend fun getSearchShowcase(entity: ConfigEntity): Result<SearchShowcaseModel> =
        apiService.getSearchShowcase(entity.resellerId, entity.subscriberId, entity.stbId)
}
