/*
 * Loads a page of the movie catalogue from the client API on the IO dispatcher and turns the raw
 * HTTP response into a CinePlusResult: parsed categories, a coming-soon notice or an error.
 * Exceptions thrown inside the block are caught and returned as an Error rather than passed to the
 * caller.
 */
package movies

import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.network.ComingSoonMessage
import np.com.geniussystems.android.stb.networkcall.data.source.cineplus.CinePlusDataSourceImpl
import np.com.geniussystems.android.stb.networkcall.data.source.movies.MoviesDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import org.json.JSONObject

class MoviesDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : MoviesDataSource {
    /**
     * 200 is the catalogue (a bare array or the object with paging), 217 a coming-soon notice and
     * anything else an error with the body's message; a thrown fault is an error with code 1417.
     */
    override suspend fun getMoviesList(config: ConfigEntity?, page: Int, pageSize: Int, dev: Int): CinePlusResult =
        withContext(Dispatchers.IO) {
            // Catches Throwable, so a null config (the !! below), a network fault or a parsing
            // fault all end up as the 1417 error.
            try {
                // dev is sent as categoryLimit, and type is always "movie".
                val response = apiService.getMoviesList(
                    resellerId = config!!.resellerId,
                    subscriberId = config.subscriberId,
                    stbId = config.stbId,
                    page = page,
                    limit = pageSize,
                    categoryLimit = dev,
                    type = "movie"
                )
                when (response.code()) {
                    // The body is read once as a string; a missing body hands null to the shared
                    // CinePlus parser.
                    200 -> CinePlusDataSourceImpl.parseCinePlusCategoriesJson(response.body()?.string())

                    217 -> CinePlusResult.ComingSoon(
                        Gson().fromJson(response.body()?.string(), ComingSoonMessage::class.java)
                    )

                    else -> CinePlusResult.Error(
                        response.code(),
                        try {
                            // Takes "message" from a JSON error body and falls back to the HTTP
                            // reason phrase when that key is absent, e.g. {"message":"Bad
                            // reseller"} gives "Bad reseller"; an empty or non-JSON body throws
                            // inside JSONObject and lands in the catch below.
                            JSONObject(response.errorBody()?.string() ?: "").optString("message", response.message())
                        } catch (e: Exception) {
                            // Any failure to read the error body falls back to the status line's
                            // reason phrase.
                            response.message()
                        }
                    )
                }
            } catch (e: Throwable) {
                // localizedMessage can be null, for example for a bare NullPointerException, so a
                // fixed text is used then.
                CinePlusResult.Error(
                    1417,
                    e.localizedMessage ?: "Something went wrong, please try again or report an issue."
                )
            }
        }
}
