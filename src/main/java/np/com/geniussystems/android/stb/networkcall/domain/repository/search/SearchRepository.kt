/*
 * Gives the domain view of search: the results of a text query and the showcase, both for the
 * given ConfigEntity. SearchModule binds it to SearchRepositoryImpl over the search data source.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.search

import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchResultModel.kt.SearchResultModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface SearchRepository {
    suspend fun getSearchResult(entity: ConfigEntity, query: String): Result<SearchResultModel>
    suspend fun getSearchShowcase(entity: ConfigEntity): Result<SearchShowcaseModel>
}
