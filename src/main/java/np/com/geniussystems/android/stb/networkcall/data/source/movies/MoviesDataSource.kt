/*
 * Fetches one page of movies as a CinePlusResult, the type the CinePlus listings return; config
 * may be null.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.movies

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface MoviesDataSource {
    suspend fun getMoviesList(config: ConfigEntity?,page: Int,pageSize: Int,dev: Int): CinePlusResult
}
