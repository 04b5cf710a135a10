/*
 * Fetches the watermark for a config and a key string. The model is nullable, so a success may
 * carry no watermark.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.watermark

import np.com.geniussystems.android.stb.networkcall.data.model.watermark.WatermarkModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface WatermarkRepository {
    suspend fun getWatermark(configEntity: ConfigEntity, key: String): Result<WatermarkModel?>
}
