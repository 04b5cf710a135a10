/*
 * Fetches one page of shows as a CinePlusResult; unlike the movies call, config here must not be
 * null.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.shows

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface ShowsDataSource {
    suspend fun getShowsList(
        config: ConfigEntity,
        page: Int,
        pageSize: Int,
        dev: Int
    ): CinePlusResult
}
