/*
 * Loads a page of movie data from the movies repository, passing the KeyProvider's config entity
 * first and then page, limit and categoryLimit; the result type is the same CinePlusResult that
 * the CinePlus listing uses.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.domain.repository.movies.MoviesRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetMoviesDataUseCase(
    private val moviesRepository: MoviesRepository,
    private val keyProvider: KeyProvider
) {
    suspend operator fun invoke(page: Int, limit: Int, categoryLimit: Int): CinePlusResult =
        moviesRepository.getMoviesData(keyProvider.provideConfigEntity(), page, limit, categoryLimit)
}
