/*
 * Audio track details for the report under snake_case JSON keys; every field is optional and
 * mutable.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import media.MediaDetails

@Keep
data class Audio(
        @SerializedName("mimetype")
        var mimetype: String? = null,
        @SerializedName("channel_count")
        var channelCount: Int? = null,
        @SerializedName("sample_rate")
        var sampleRate: Int? = null,
        @SerializedName("details")
        var details: MediaDetails? = null
)
