package app.seltevia.remote

import app.network.TrpApiService
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim
import np.com.geniussystems.trp.data.features.seltevia.data.models.SelteViaData
import retrofit2.Response

/**
 * Pure delegation to TrpApiService that adds no retries or error mapping, so a non-2xx status
 * reaches the caller inside the returned Response.
 */
class SelteViaApiImpl(
    private val apiService: TrpApiService
) : SelteViaApi {

    override suspend fun sendInterim(interim: TrpInterim): Response<Unit> =
        apiService.sendInterim(interim)

    override suspend fun sendInterimUpdate(interim: TrpInterim): Response<Unit> {
        return apiService.sendInterimUpdate(interim)
    }

    override suspend fun sendLogData(data: SelteViaData): Response<Unit> =
        apiService.sendLogData(data)
}
