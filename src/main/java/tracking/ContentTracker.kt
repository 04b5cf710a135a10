package tracking

import android.content.Context
import android.util.Log
import androidx.media3.common.PlaybackParameters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import np.com.geniussystems.android.stb.player_compose.player.model.TrpConfigs
import np.com.geniussystems.android.stb.player_compose.player.model.TrpContent

/**
 * TRP (audience measurement) tracker of the players: createNewPlayer binds it to the app's
 * settings, track starts a session for the content about to play, and the player reports its
 * events to currentTrp() until clear or reset ends the session.
 */
object ContentTracker {
    private const val TAG = "ContentTracker"

    private var playerName: String = ""
    private var configs: TrpConfigs? = null
    private var session: TrpSession? = null

    /** The last ended session, kept until the next one starts. */
    var lastSession: TrpSession? = null
        private set

    fun createNewPlayer(context: Context, name: String, trpConfigs: TrpConfigs, onFailure: () -> Unit) {
        playerName = name
        configs = trpConfigs
        if (trpConfigs.trpBaseUrl.isBlank()) onFailure()
    }

    fun track(content: TrpContent) {
        session?.let { end(it) }
        session = TrpSession(playerName, configs, content)
        Log.d(TAG, "session started for ${content.category}")
    }

    fun currentTrp(): TrpSession? = session

    /** A new media source is being built for the current session. */
    fun prepareMediaSource() {
        session?.record("prepare")
    }

    fun reportPlaybackError(errorCode: Int, details: String) {
        session?.record("error", "$errorCode $details")
    }

    /** Ends the session and keeps the settings for the next one. */
    fun clear() {
        session?.let { end(it) }
        session = null
    }

    /** Ends the session and forgets the settings. */
    fun reset() {
        clear()
        configs = null
        playerName = ""
    }

    private fun end(ended: TrpSession) {
        ended.record("end")
        lastSession = ended
    }
}

/** The events of one playback, in the order they happened. */
class TrpSession(val playerName: String, val configs: TrpConfigs?, val content: TrpContent) {
    data class Event(val name: String, val detail: String, val timeMs: Long)

    val events = mutableListOf<Event>()

    internal fun record(name: String, detail: String = "") {
        events.add(Event(name, detail, System.currentTimeMillis()))
        Log.d("TrpSession", "$name $detail")
    }

    fun onPlay() = record("play")
    fun onPause() = record("pause")
    fun onBuffering() = record("buffering")
    fun onReady() = record("ready")
    fun onSeekForward(offsetMs: Long) = record("seek_forward", offsetMs.toString())
    fun onSeekBackward(offsetMs: Long) = record("seek_backward", offsetMs.toString())
    fun onCaptionSelected(caption: String) = record("caption", caption)
    fun updateBandwidth(bitsPerSecond: Long) = record("bandwidth", bitsPerSecond.toString())

    fun onAudioUnderrun(
        eventTime: AnalyticsListener.EventTime,
        bufferSize: Int,
        bufferSizeMs: Long,
        elapsedSinceLastFeedMs: Long
    ) = record("audio_underrun", "$bufferSize $bufferSizeMs $elapsedSinceLastFeedMs")

    fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) =
        record("speed", playbackParameters.speed.toString())
}
