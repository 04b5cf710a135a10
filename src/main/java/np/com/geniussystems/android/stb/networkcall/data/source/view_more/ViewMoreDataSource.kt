/*
 * Loads one page of a view-more listing for an id, wrapped in Result.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.view_more

import np.com.geniussystems.android.stb.networkcall.data.model.view_more.ViewMoreModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface ViewMoreDataSource {
    /**
     * token sits between page and pageSize, so positional calls must keep this order.
     */
    suspend fun getViewMore(
        id: String,
        page: Int,
        token: String,
        pageSize: Int,
        config: ConfigEntity
    ): Result<ViewMoreModel>
}
