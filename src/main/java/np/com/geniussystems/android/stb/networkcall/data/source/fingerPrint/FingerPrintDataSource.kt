/*
 * Fetches the fingerprint model for the account and device described by the ConfigEntity passed
 * in, which carries reseller, subscriber and device ids.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.fingerPrint

import np.com.geniussystems.android.stb.networkcall.data.model.finger_print.FingerPrintModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface FingerPrintDataSource {
    suspend fun getFingerPrint(configEntity: ConfigEntity): Result<FingerPrintModel>
}
