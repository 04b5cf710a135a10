/*
 * Fetches the film strip model for one item, chosen by its id and type strings.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.film_strip

import np.com.geniussystems.android.stb.networkcall.data.model.film_strip.FilmStripModel

interface FilmStripDataSource {
    suspend fun getFilmStrip(id: String, type: String): Result<FilmStripModel>
}
