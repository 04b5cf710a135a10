package np.com.geniussystems.android.cdr.lib

import androidx.annotation.Keep

/**
 * One viewing session of a video: who watches it and when "active" and the heartbeats are due
 * (seconds).
 */
@Keep
data class ZenOCXConfig(
    val videoId: String,
    val subscriberId: String,
    val sessionId: String,
    val activeDuration: Int? = null,
    val startHeartBeatDuration: Int? = null,
    val heartBeatDuration: Int? = null,
    val gender: String? = null,
    val city: String? = null,
    val deviceOS: String? = null,
    val language: String? = null,
    val age: Int? = null,
    val deviceMake: String? = null
)
