/*
 * A thin use case that hands interim reports and log data straight to SelteViaRepository and
 * returns the Boolean it answers with.
 */
package likedislike

import app.data.repository.SelteViaRepository
import np.com.geniussystems.trp.data.features.seltevia.data.models.SelteViaData
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim

class LogUseCase(private val repository: SelteViaRepository) {
    suspend fun sendInterim(interim: TrpInterim, update: Boolean): Boolean = repository.sendInterim(interim, update)

    suspend fun sendLogData(data: SelteViaData): Boolean = repository.sendLogData(data)
}
