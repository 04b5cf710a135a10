/*
 * Records one stream's playback measures, such as load time, downloaded bytes, buffer health,
 * speed and frame drops, with nested VideoDetails; time_video_played alone lacks a default, so
 * each constructor call must supply it.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StreamNamesItem(
	@SerializedName("video_details")
	val videoDetails: VideoDetails? = null,

	@SerializedName("stream_url")
	val streamUrl:String? = null,

	@SerializedName("frame_drop")
	val frameDrop: Int? = null,

	@SerializedName("total_load_time_ms")
	val totalLoadTimeMs: Int? = null,

	@SerializedName("total_downloaded_bytes")
	val totalDownloadedBytes: Long? = null,

	@SerializedName("buffer_health")
	val bufferHealth: Double? = null,

	@SerializedName("connection_speed_mbps")
	val connectionSpeedMbps:Float? = null,

	@SerializedName("status")
	val status:String? = null,

	@SerializedName("time_video_played")
	val  time_video_played: Long
)
