/*
 * Runs a text search and loads the search showcase, both for the account and device described by
 * the ConfigEntity passed in.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.search

import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchResultModel.kt.SearchResultModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface SearchDataSource {
    suspend fun getSearchData(entity: ConfigEntity, query: String): Result<SearchResultModel>
    /**
     * Takes no query, so the showcase depends only on the ConfigEntity.
     */
    suspend fun getSearchShowcase(entity: ConfigEntity): Result<SearchShowcaseModel>
}
