/*
 * Fetches the watermark model for one content id under the given configuration, with failure
 * carried in the Result.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.watermark

import np.com.geniussystems.android.stb.networkcall.data.model.watermark.WatermarkModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface WatermarkDataSource {
    suspend fun getWatermark(
        config: ConfigEntity,
        contentId: String
    ): Result<WatermarkModel>
}
