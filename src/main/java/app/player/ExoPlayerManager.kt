/*
 * Plays a stream muted on one ExoPlayer and gathers load and playback statistics from its
 * callbacks. startPlayer builds the player, loadStream picks a media source from the URL's
 * inferred content type and then suspends the caller until the first playback error, and
 * stopPlayer stores the audio and video formats before it releases the player. onBandwidthEstimate
 * adds to running totals, and getStreamStats reads those totals together with the stored video
 * format. The public methods and the listener callbacks share these fields as plain vars.
 */
package app.player

import com.google.android.exoplayer2.analytics.AnalyticsListener

import com.google.android.exoplayer2.util.Util

import android.annotation.SuppressLint
import android.content.Context

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

import kotlin.coroutines.suspendCoroutine
import kotlin.coroutines.Continuation

import np.com.geniussystems.diagnosticlib.model.report.Audio
import np.com.geniussystems.diagnosticlib.model.report.Video
import np.com.geniussystems.diagnosticlib.model.report.VideoDetails
import np.com.geniussystems.diagnosticlib.player.StreamStats

/**
 * Collects load metrics through AnalyticsListener and playback errors through Player.Listener for
 * one ExoPlayer, which is created by startPlayer and released by stopPlayer.
 */
internal class ExoPlayerManager(private val context: Context) : AnalyticsListener, Player.Listener {

    /**
     * loadStream stores this continuation and onPlayerError resumes it. A continuation may be
     * resumed only once, and errorReported enforces that.
     */
    private var continuation: Continuation<Unit>? = null
    private var player: ExoPlayer? = null
    private var lastBufferCount = 0
    private var lastPosition = 0L
    private var streamUrl: String? = null
    private var errorListener: ErrorCallback? = null
    private var total_load_time = 0L
    private var total_bytes = 0L

    private var total_bitrate_samples = 0
    private var stallCount = 0
    private var droppedFrames = 0

    private var audioInfo: Audio? = null
    private var videoInfo: Video? = null
    private var videoFormat: Format?  = null
    private var totalBitrate = 0
    private var playWhenReady = true
    /**
     * This is cleared at the start of each loadStream and set on the first error, so later errors
     * do not resume the same continuation again.
     */
    private var errorReported = false


    /**
     * Returns the integer mean of load time per bandwidth sample, or zero before any sample
     * arrives. For example, 900 ms over 3 samples gives 300.
     */
    private fun getAverageLoadTime(): Long {
        return if (total_bitrate_samples != 0) total_load_time / total_bitrate_samples else 0
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun createPlayer() {
        player = ExoPlayer.Builder(context).let {
            it.build()
        }
        player?.addAnalyticsListener(this)
    }

    private fun releasePlayer() {
        player?.let { player ->
            lastPosition = player.currentPosition
            lastBufferCount = player.bufferedPercentage
            playWhenReady = player.playWhenReady
            player.removeAnalyticsListener(this)
            val audioFormat = player.audioFormat
            audioInfo = Audio(
                audioFormat?.sampleMimeType.toString(),
                audioFormat?.channelCount,
                audioFormat?.sampleRate,
                player.audioDecoderCounters
            )
            // Unlike the audio format, this is kept in a field because getStreamStats builds
            // VideoDetails from it after the player is gone.
            videoFormat = player.videoFormat
            videoInfo = Video(
                videoFormat?.sampleMimeType.toString(),
                videoFormat?.width,
                videoFormat?.height,
                details = player.videoDecoderCounters
            )
            player.stop()
            player.release()
        }
        // Cleared so that a later startPlayer builds a fresh player and loadStream never uses a
        // released one.
        player = null
    }


    /**
     * Only these three totals are cleared. totalBitrate, stallCount and
     * droppedFrames keep their values across loadStream calls.
     */
    private fun resetCounters() {
        total_load_time = 0
        total_bytes = 0
        total_bitrate_samples = 0
    }

    fun setErrorListener(callback: ErrorCallback) {
        errorListener = callback
    }

    fun getDroppedFrames(): Int {
        return droppedFrames
    }

    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        // totalBitrate is a running sum, not a mean. Estimates of 2,000,000 and 3,000,000 give
        // 5,000,000 with a sample count of 2.
        total_bitrate_samples++
        totalBitrate += bitrateEstimate.toInt()
        total_load_time += totalLoadTimeMs
        // resetCounters zeroes these totals at the start of each loadStream, so they cover only
        // the current stream.
        total_bytes += totalBytesLoaded

    }

    fun getTotalBytes(): Long {
        return total_bytes
    }

    fun getStreamStats(): StreamStats {
        return StreamStats(
            streamUrl,
            getAverageLoadTime(),
            getStallCount(),
            getDroppedFrames(),
            totalBitrate,
            getTotalBytes(),
            VideoDetails(videoFormat?.height, videoFormat?.width)
        )
    }

    fun getStallCount(): Int {
        return stallCount
    }

    /**
     * Must run before loadStream. With no player, loadStream sets nothing up and waits for
     * onPlayerError.
     */
    fun startPlayer() {
        createPlayer()
    }

    fun stopPlayer() {
        releasePlayer()
    }

    // Suspends until the first playback error is reported.
    suspend fun loadStream(url: String) {
        suspendCoroutine {
            // The continuation is kept so that onPlayerError can resume this call. loadStream does not return
            // on its own; it waits for onPlayerError.
            this.continuation = it
            errorReported = false
            streamUrl = url
            resetCounters()
            player?.let { exo ->
                val uri = streamUrl ?: ""
                val mediaItem = MediaItem.Builder()
                    .setUri(uri)
                    .build()

                exo.setMediaItem(mediaItem)
                // Cross-protocol redirects let a request follow a redirect between http and https.
                val dataSourceFactory = DefaultHttpDataSource.Factory()
                dataSourceFactory.setAllowCrossProtocolRedirects(true)
                // Each branch builds its media source from the same HTTP factory and media item.
                // Any other inferred type throws out of loadStream before the caller suspends.
                when (val type = Util.inferContentType(uri)) {
                    // DASH
                    0 -> {
                        val mediaSource = DashMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(mediaItem)
                        player!!.setMediaSource(mediaSource)
                    }

                    // SmoothStreaming
                    1 -> {
                        val mediaSource = SsMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(mediaItem)
                        player!!.setMediaSource(mediaSource)
                    }

                    // HLS
                    2 -> {
                        val mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(mediaItem)
                        player!!.setMediaSource(mediaSource)
                    }

                    // progressive media
                    4 -> {
                        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(mediaItem)
                        player!!.setMediaSource(mediaSource)
                    }

                    else -> {
                        throw IllegalStateException("Unsupported type: $type")
                    }
                }
                // Playback starts as soon as the player is prepared, with the volume at zero.
                // Adding this as a Player.Listener is what routes onPlayerError back to the
                // waiting loadStream.
                exo.setPlayWhenReady(true)
                exo.addListener(this)
                exo.volume = 0f
                exo.prepare()
                player?.addAnalyticsListener(this)
            }

        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Only the first error resumes loadStream, since a second resume would throw.
        // errorListener still hears every error, with an empty message when the message is null.
        if (!errorReported) {
            continuation?.resumeWith(Result.success(Unit))
            errorReported = true
        }
        errorListener?.onError(error.errorCode, error.message.orEmpty())
    }
}
