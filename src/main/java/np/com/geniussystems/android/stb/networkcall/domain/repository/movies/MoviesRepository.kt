/*
 * Declares one suspending call that loads movie data as a CinePlusResult, taking the same
 * parameters as CinePlusRepository.getCinePlusData.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.movies

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface MoviesRepository {
    suspend fun getMoviesData(
        config: ConfigEntity, categoryId: Int, subscriberId: Int, subscribedCategoryId: Int
    ): CinePlusResult
}
