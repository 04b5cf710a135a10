/*
 * Fetches one film strip by id and type through the injected data source and returns its Result
 * unchanged.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.film_strip.FilmStripModel
import np.com.geniussystems.android.stb.networkcall.data.source.film_strip.FilmStripDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.film_strip.FilmStripRepository

class FilmStripRepositoryImpl @Inject constructor(
    private val filmStripDataSource: FilmStripDataSource
) : FilmStripRepository{

    /**
     * Both strings are forwarded to the data source in the same order.
     */
    override suspend fun getFilmStrip(id: String, type: String): Result<FilmStripModel> = filmStripDataSource.getFilmStrip(id,type)
}
