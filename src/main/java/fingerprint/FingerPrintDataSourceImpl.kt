/*
 * Fetches the box's fingerprint model from the client API service.
 */
package fingerprint

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.finger_print.FingerPrintModel
import np.com.geniussystems.android.stb.networkcall.data.source.fingerPrint.FingerPrintDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class FingerPrintDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : FingerPrintDataSource {
    /**
     * The request takes no arguments, and its Result is returned just as the API service gives it,
     * failures included.
     */
    override suspend fun getFingerPrint(configEntity: ConfigEntity): Result<FingerPrintModel> =
        apiService.getFingerPrint()
}
