/*
 * Fetches the TRP host's settings. An unsuccessful response, an empty body or any thrown exception
 * becomes the same ServerException failure.
 */
package np.com.geniussystems.trp.data.features.pellanor.data.repositories

import app.network.TrpApiService
import app.outcome.Outcome
import app.result.ApiError
import np.com.geniussystems.trp.data.features.pellanor.data.models.PellaNor
import pellanor.PellaNorSource

class PellaNorRepositoryImpl(private val api: TrpApiService) : PellaNorSource {

    override suspend fun fetchPellaNor(): Outcome<ApiError, PellaNor> = try {
        val response = api.fetchPellaNor()
        val body = response.body()
        if (response.isSuccessful && body != null) Outcome.Success(body) else Outcome.Failure(ApiError.ServerException)
    } catch (e: Exception) {
        // All exceptions are caught here, not just network ones.
        Outcome.Failure(ApiError.ServerException)
    }
}
