/*
 * A watermark image, with its id, slug and its screen position as text.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.watermark

import androidx.annotation.Keep

@Keep
data class WatermarkModel(
    val id: Int?,
    val slug: String?,
    val image: String?,
    val position: String?
)
