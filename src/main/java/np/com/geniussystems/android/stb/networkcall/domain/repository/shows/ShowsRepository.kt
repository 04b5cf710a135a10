/*
 * Declares one suspending call that loads show data as a CinePlusResult, taking the same
 * parameters as CinePlusRepository.getCinePlusData.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.shows

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface ShowsRepository {
    suspend fun getShowsData(
        config: ConfigEntity, categoryId: Int, subscriberId: Int, subscribedCategoryId: Int
    ): CinePlusResult
}
