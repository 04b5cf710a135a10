/*
 * Retrieves the fingerprint model for a config entity by delegating to the injected data source.
 * Success and failure both arrive in the data source's Result unchanged.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.finger_print.FingerPrintModel
import np.com.geniussystems.android.stb.networkcall.data.source.fingerPrint.FingerPrintDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.fingerPrint.FingerPrintRepository

class FingerPrintRepositoryImpl @Inject constructor(
    private val fingerPrintDataSource: FingerPrintDataSource
): FingerPrintRepository {

    /**
     * The config entity is the only input, and this repository holds no other state.
     */
    override suspend fun getFingerPrint(
        configEntity: ConfigEntity,
    ): Result<FingerPrintModel> = fingerPrintDataSource.getFingerPrint(configEntity)
}
