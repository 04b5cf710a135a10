/*
 * Passes movie requests straight to MoviesDataSource, with no caching or mapping.
 */
package moviesrepository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.source.movies.MoviesDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.movies.MoviesRepository

class MoviesRepositoryImpl @Inject constructor(
    private val moviesDataSource: MoviesDataSource
) : MoviesRepository {
    /**
     * Arguments are passed on by position: categoryId becomes page, subscriberId pageSize and
     * subscribedCategoryId dev, as getMoviesList declares them.
     */
    override suspend fun getMoviesData(
        config: ConfigEntity, categoryId: Int, subscriberId: Int, subscribedCategoryId: Int
    ): CinePlusResult = moviesDataSource.getMoviesList(config, categoryId, subscriberId, subscribedCategoryId)
}
