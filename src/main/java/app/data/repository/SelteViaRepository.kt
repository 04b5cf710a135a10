package app.data.repository

import np.com.geniussystems.trp.data.features.seltevia.data.models.SelteViaData
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim

/**
 * Sends TRP events; each call answers whether the server took them.
 */
interface SelteViaRepository {
    suspend fun sendInterim(interim: TrpInterim, update: Boolean): Boolean
    suspend fun sendLogData(data: SelteViaData): Boolean
}
