/*
 * Fetches a page of view-more content by passing id, page, type, limit and config in the same
 * order to the injected data source, returning its Result as is.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.view_more.ViewMoreModel
import np.com.geniussystems.android.stb.networkcall.data.source.view_more.ViewMoreDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.view_more.ViewMoreRepository

class ViewMoreRepositoryImpl @Inject constructor(
    private val viewMoreDataSource: ViewMoreDataSource
) : ViewMoreRepository {
    /**
     * No range checks happen here, so page and limit reach the source exactly as given.
     */
    override suspend fun getViewMore(id: String, page: Int, type: String, limit: Int,configEntity: ConfigEntity): Result<ViewMoreModel?> {
        return viewMoreDataSource.getViewMore(id, page, type, limit, configEntity)
    }
}
