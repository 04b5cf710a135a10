/*
 * Suspend contract for posting interim records, interim updates and log data, each returning a
 * bodiless Retrofit Response.
 */
package app.seltevia.remote

import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim
import np.com.geniussystems.trp.data.features.seltevia.data.models.SelteViaData
import retrofit2.Response

interface SelteViaApi {
    suspend fun sendInterim(interim: TrpInterim): Response<Unit>
    suspend fun sendInterimUpdate(interim: TrpInterim):Response<Unit>
    suspend fun sendLogData(data: SelteViaData): Response<Unit>
}
