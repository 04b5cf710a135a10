/*
 * Fetches the film-strip data for an id, turning a null type into an empty string before calling
 * the repository; no config entity is used.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.film_strip.FilmStripModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.film_strip.FilmStripRepository

class GetFilmStripUseCase(private val filmStripRepository: FilmStripRepository) {
    suspend operator fun invoke(id: String, type: String?): Result<FilmStripModel> =
        filmStripRepository.getFilmStrip(id, type.orEmpty())
}
