/*
 * Fetches a film strip by id and type, with the same signature as the film strip data source.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.film_strip

import np.com.geniussystems.android.stb.networkcall.data.model.film_strip.FilmStripModel

interface FilmStripRepository {
    suspend fun getFilmStrip(id: String, type: String): Result<FilmStripModel>
}
