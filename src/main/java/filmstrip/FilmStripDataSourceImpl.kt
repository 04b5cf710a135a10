package filmstrip

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.film_strip.FilmStripModel
import np.com.geniussystems.android.stb.networkcall.data.source.film_strip.FilmStripDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class FilmStripDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : FilmStripDataSource {
    /**
     * id is the film strip's whole address; type, its path, is not needed to fetch it.
     */
    override suspend fun getFilmStrip(id: String, type: String): Result<FilmStripModel> =
        apiService.getFilmStrip(id)
}
