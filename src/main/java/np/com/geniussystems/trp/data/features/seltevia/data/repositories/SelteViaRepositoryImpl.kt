/*
 * Sends TRP events to the host, either one event (optionally as an update) or a queued batch, and
 * each call answers whether the response was successful.
 */
package np.com.geniussystems.trp.data.features.seltevia.data.repositories

import app.data.repository.SelteViaRepository
import app.seltevia.remote.SelteViaApi
import java.io.IOException
import np.com.geniussystems.trp.data.features.seltevia.data.models.SelteViaData
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim

class SelteViaRepositoryImpl(private val api: SelteViaApi) : SelteViaRepository {

    override suspend fun sendInterim(interim: TrpInterim, update: Boolean): Boolean = try {
        (if (update) api.sendInterimUpdate(interim) else api.sendInterim(interim)).isSuccessful
    } catch (e: IOException) {
        false
    }

    override suspend fun sendLogData(data: SelteViaData): Boolean = try {
        api.sendLogData(data).isSuccessful
    } catch (e: IOException) {
        // A network IOException answers false, and Trp.flush then puts the batch back at the head
        // of its queue; other exceptions are not caught here.
        false
    }
}
