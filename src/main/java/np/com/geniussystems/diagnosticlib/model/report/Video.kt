/*
 * Holds the video properties a diagnostic report carries. Every field is optional and starts as
 * null, so a video can be built or parsed with only some values known.
 */
package np.com.geniussystems.diagnosticlib.model.report

import media.MediaDetails
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming the class, and each SerializedName fixes the
 * JSON key.
 */
@Keep
data class Video(
        @SerializedName("mimetype")
        var mimetype: String? = null,
        @SerializedName("width")
        var width: Int? = null,
        @SerializedName("height")
        var height: Int? = null,
        @SerializedName("pixel_width_height_ratio")
        var pixelWidthHeightRatio: String? = null,
        @SerializedName("details")
        var details: MediaDetails? = null
)
