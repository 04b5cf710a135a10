/*
 * Retrieves a watermark by forwarding the config and key to the injected watermark data source and
 * returning its Result unchanged.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.watermark.WatermarkModel
import np.com.geniussystems.android.stb.networkcall.data.source.watermark.WatermarkDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.watermark.WatermarkRepository

class WatermarkRepositoryImpl @Inject constructor(
    private val watermarkDataSource: WatermarkDataSource
) : WatermarkRepository {
    /**
     * The key is passed through without any checks, and a successful Result may still hold null.
     */
    override suspend fun getWatermark(configEntity: ConfigEntity, key: String): Result<WatermarkModel?> {
        return watermarkDataSource.getWatermark(configEntity, key)
    }
}
