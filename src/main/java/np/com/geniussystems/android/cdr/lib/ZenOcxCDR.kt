/*
 * Turns player callbacks into play events for one video and posts each one through the event API
 * inside a launched coroutine. play, pause and the private resume drive a small state machine, so
 * repeated calls don't resend the same event, and reportBuffer stays silent until play has run
 * once. onPlaybackTick reduces ticks to whole seconds and sends one active event at the configured
 * second, plus heartbeats on two intervals. createEvent builds every event from the shared video
 * config and the stream's bitrate.
 */
package np.com.geniussystems.android.cdr.lib

import kotlinx.coroutines.launch
import np.com.geniussystems.android.cdr.lib.http.EventApi
import np.com.geniussystems.android.cdr.lib.http.model.PlayEvent

class ZenOcxCDR(
    authConfig: AuthConfig,
    private val videoConfig: ZenOCXConfig,
    private val streamInfo: StreamInfo?
) : BaseCdr() {

    private val eventApi = EventApi(authConfig.baseURL, authConfig.token)
    /**
     * Starts IDLE, and only play leaves IDLE. Nothing here returns to IDLE, so calling play after
     * pause sends resume, not start.
     */
    private var state = PlayerState.IDLE
    private var startWindowSeconds: Int = 60
    private var activeSent = false
    /**
     * -1 means the first tick, even one at 0 ms, counts as a new second.
     */
    private var lastSecond = -1



    // ================= STATE ENUM =================

    enum class PlayerState {
        PLAY, PAUSE, RESUME, IDLE
    }

    // ================= ENTRY =================

    fun play() {
        when (state) {
            // Every state other than IDLE goes to resume, which does nothing when already RESUME.
            // For example, play, play, play sends start, then resume, then nothing.
            PlayerState.PLAY, PlayerState.PAUSE, PlayerState.RESUME -> resume()
            else -> {
                state = PlayerState.PLAY
                launch {
                    eventApi.sendEvent(videoConfig.videoId, createEvent("start", 1, currentBitrate()))
                }
            }
        }
    }


    private fun currentBitrate(): String? = streamInfo?.bitrate

    fun reportBuffer(seconds: Int) {
        if (state == PlayerState.IDLE) return
        launch {
            eventApi.sendEvent(videoConfig.videoId, createEvent("buffer", seconds, currentBitrate()))
        }
    }

    fun onPlaybackTick(currentTimeMs: Long) {
        // Integer division truncates, so 1000 ms and 1999 ms both give second 1, and only the
        // first tick of each second gets past the check below.
        val second = (currentTimeMs / 1000).toInt()
        if (second == lastSecond) return
        lastSecond = second

        if (!activeSent) {
            // With no configured duration, -1 never matches a non-negative second, so no active
            // event is sent.
            val activeDuration = videoConfig.activeDuration ?: -1
            if (activeDuration == second) {
                launch {
                    val response = eventApi.sendEvent(videoConfig.videoId, createEvent("active", activeDuration, currentBitrate()))
                    // The flag is set only after a successful response inside the coroutine, so
                    // ticks that run before the reply arrives still see it as false.
                    if (response!!.isSuccessful) activeSent = true
                }
            }
        }

        // Heartbeats use the start interval during the first seconds, then the regular interval
        if (second <= startWindowSeconds) {
            // With a start interval of 10, heartbeats go out at seconds 0, 10, …, 60, and the
            // regular interval applies from second 61.
            // A missing interval sends no heartbeat (second % 0 would throw).
            val startHeartBeatDuration = videoConfig.startHeartBeatDuration ?: 0
            if (startHeartBeatDuration > 0 && second % startHeartBeatDuration == 0) {
                launch {
                    eventApi.sendEvent(videoConfig.videoId, createEvent("heartbeat", startHeartBeatDuration, currentBitrate()))
                }
            }
        } else {
            // With an interval of 30, heartbeats go out at seconds 90, 120 and so on, and seconds
            // 61 to 89 send none.
            val heartBeatDuration = videoConfig.heartBeatDuration ?: 0
            if (heartBeatDuration > 0 && second % heartBeatDuration == 0) {
                launch {
                    eventApi.sendEvent(videoConfig.videoId, createEvent("heartbeat", heartBeatDuration, currentBitrate()))
                }
            }
        }
    }

    fun pause() {
        if (state != PlayerState.PAUSE) {
            state = PlayerState.PAUSE
            launch {
                eventApi.sendEvent(videoConfig.videoId, createEvent("pause", 0, currentBitrate()))
            }
        }
    }

    private fun resume() {
        if (state != PlayerState.RESUME) {
            state = PlayerState.RESUME
            launch {
                eventApi.sendEvent(videoConfig.videoId, createEvent("resume", 0, currentBitrate()))
            }
        }
    }

    fun stop() {
        // This sends no event; it only calls release.
        release()
    }

    fun playEnd() {
        launch {
            eventApi.sendEvent(videoConfig.videoId, createEvent("end", 0, currentBitrate()))
        }
    }

    fun close() {
        launch {
            eventApi.sendEvent(videoConfig.videoId, createEvent("close", 0, currentBitrate()))
        }
    }

    // ================= HELPERS =================

    private fun createEvent(
        type: String,
        duration: Int,
        bitrate: String?
    ): PlayEvent {
        // Missing config fields fall back to "NA", age 0 or OS "Android", but quality is null
        // whenever streamInfo or its bitrate is null.
        return PlayEvent(
            eventType = type,
            duration = duration,
            quality = bitrate,
            subscriberId = videoConfig.subscriberId,
            sessionId = videoConfig.sessionId,
            videoId = videoConfig.videoId,
            gender = videoConfig.gender ?: "NA",
            city = videoConfig.city ?: "NA",
            deviceOS = videoConfig.deviceOS ?: "Android",
            language = videoConfig.language ?: "NA",
            randomNumber = (Math.random() * 100000).toInt(),
            age = videoConfig.age ?: 0,
            deviceMake = videoConfig.deviceMake ?: "NA"
        )
    }
}
