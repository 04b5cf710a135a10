package np.com.geniussystems.diagnosticlib.player

import androidx.annotation.Keep
import np.com.geniussystems.diagnosticlib.model.report.VideoDetails

/**
 * What the player measured while a stream played.
 */
@Keep
data class StreamStats(
    val streamUrl: String?,
    val averageLoadTimeMs: Long,
    val stallCount: Int,
    val droppedFrames: Int,
    val totalBitrate: Int,
    val totalBytes: Long,
    val videoDetails: VideoDetails?
)
