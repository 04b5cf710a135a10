package tracking

import android.content.Context
import android.os.Build
import android.util.Log
import java.util.UUID
import androidx.media3.common.PlaybackParameters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import np.com.geniussystems.android.stb.player_compose.player.model.TrpConfigs
import np.com.geniussystems.android.stb.player_compose.player.model.TrpContent
import np.com.geniussystems.trp.data.core.trp.Trp
import np.com.geniussystems.trp.data.core.trp.TrpClient
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpGlobal
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpPlatform

/**
 * TRP (audience measurement) tracker of the players: createNewPlayer binds it to the app's
 * settings and the TRP host (TrpClient), track starts a session for the content about to play, and
 * the player reports its events to currentTrp() until clear or reset ends the session. Pauses,
 * resumes, seeks and errors go on to the host through Trp.
 */
object ContentTracker {
    private const val TAG = "ContentTracker"

    private var playerName: String = ""
    private var configs: TrpConfigs? = null
    private var trp: Trp? = null
    private var session: TrpSession? = null

    /** The last ended session, kept until the next one starts. */
    var lastSession: TrpSession? = null
        private set

    fun createNewPlayer(context: Context, name: String, trpConfigs: TrpConfigs, onFailure: () -> Unit) {
        playerName = name
        configs = trpConfigs
        if (trpConfigs.trpBaseUrl.isBlank()) {
            trp = null
            onFailure()
            return
        }
        try {
            TrpClient.initialize(
                TrpPlatform(0, name, Build.DEVICE ?: "", Build.MODEL ?: "", context.packageName),
                TrpGlobal(
                    System.currentTimeMillis(), 0, trpConfigs.resellerId,
                    trpConfigs.subscriberId.toIntOrNull() ?: 0, trpConfigs.serial, UUID.randomUUID().toString()
                ),
                trpConfigs.token, trpConfigs.trpBaseUrl, trpConfigs.resourceBaseUrl
            )
            trp = Trp.getInstance(context)
        } catch (e: RuntimeException) {
            Log.w(TAG, "TRP setup failed", e)
            trp = null
            onFailure()
        }
    }

    fun track(content: TrpContent) {
        session?.let { end(it) }
        session = TrpSession(playerName, configs, content, trp)
        Log.d(TAG, "session started for ${content.category}")
    }

    fun currentTrp(): TrpSession? = session

    /** A new media source is being built for the current session. */
    fun prepareMediaSource() {
        session?.record("prepare")
    }

    fun reportPlaybackError(errorCode: Int, details: String) {
        session?.record("error", "$errorCode $details")
        session?.trp?.logInterim(TrpInterim.create(true, errorCode, details), true, false)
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
        trp = null
        playerName = ""
    }

    private fun end(ended: TrpSession) {
        ended.record("end")
        lastSession = ended
    }
}

/** The events of one playback, in the order they happened; trp, when set, reports them to the host. */
class TrpSession(val playerName: String, val configs: TrpConfigs?, val content: TrpContent, val trp: Trp? = null) {
    data class Event(val name: String, val detail: String, val timeMs: Long)

    val events = mutableListOf<Event>()

    internal fun record(name: String, detail: String = "") {
        events.add(Event(name, detail, System.currentTimeMillis()))
        Log.d("TrpSession", "$name $detail")
    }

    fun onPlay() {
        record("play")
        trp?.logResume()
    }

    fun onPause() {
        record("pause")
        trp?.logPause()
    }

    fun onBuffering() = record("buffering")
    fun onReady() = record("ready")
    fun onSeekForward(offsetMs: Long) {
        record("seek_forward", offsetMs.toString())
        trp?.logSeekForward(offsetMs)
    }

    fun onSeekBackward(offsetMs: Long) {
        record("seek_backward", offsetMs.toString())
        trp?.logSeekBackward(offsetMs)
    }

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
