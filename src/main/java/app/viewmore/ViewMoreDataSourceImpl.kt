/*
 * Fetches one page of a category's view-more listing by forwarding the request to the client API
 * service. It adds the reseller, subscriber and stb identifiers taken from the given config
 * entity.
 */
package app.viewmore

import javax.inject.Inject
import javax.inject.Named

import np.com.geniussystems.android.stb.networkcall.data.model.view_more.ViewMoreModel
import np.com.geniussystems.android.stb.networkcall.data.source.view_more.ViewMoreDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class ViewMoreDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : ViewMoreDataSource {

    /**
     * The filter argument is sent as the type parameter and id as categoryId. The service's Result
     * is returned unchanged.
     */
    override suspend fun getViewMore(
        id: String,
        page: Int,
        filter: String,
        limit: Int,
        entity: ConfigEntity
    ): Result<ViewMoreModel> =
        apiService.getViewMore(
            resellerId    = entity.resellerId,
            subscriberId  = entity.subscriberId,
            stbId         = entity.stbId,
            categoryId    = id,
            page          = page,
            type          = filter,
            limit         = limit
        )
}
