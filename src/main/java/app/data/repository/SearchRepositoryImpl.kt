/*
 * Serves search through the repository interface by forwarding the ConfigEntity, plus the query
 * text for results, to the injected data source and returning its Result untouched, keeping no
 * state between calls.
 */
package app.data.repository

import javax.inject.Inject
import kotlin.Result
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchResultModel.kt.SearchResultModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.data.source.search.SearchDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.search.SearchRepository

class SearchRepositoryImpl @Inject constructor(
    private val dataSource: SearchDataSource
) : SearchRepository {

    /**
     * Maps onto the data source's getSearchData, whose name differs from this method's.
     */
    override suspend fun getSearchResult(
        entity: ConfigEntity,
        query: String
    ): Result<SearchResultModel> {
        return dataSource.getSearchData(entity, query)
    }

    override suspend fun getSearchShowcase(
        entity: ConfigEntity
    ): Result<SearchShowcaseModel> {
        return dataSource.getSearchShowcase(entity)
    }

}
