/*
 * Gives the domain view of the fingerprint lookup. FingerPrintRepositoryModule binds it to an impl
 * built on FingerPrintDataSource.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.fingerPrint

import np.com.geniussystems.android.stb.networkcall.data.model.finger_print.FingerPrintModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface FingerPrintRepository {
    suspend fun getFingerPrint(configEntity: ConfigEntity): Result<FingerPrintModel>
}
