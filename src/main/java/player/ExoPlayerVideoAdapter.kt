/*
 * Drives a Media3 ExoPlayer behind the leanback PlayerAdapter contract so a playback glue can
 * control it, with IMA ads attached through the media source factory built in init. load stores a
 * URI and re-prepares the player. ExoPlayer state callbacks then set the prepared flag and pass
 * events to the glue callback, the ads listener and the track index listener. When a
 * SurfaceHolderGlueHost is attached, isPrepared stays false until a surface exists. A main-thread
 * handler polls playback positions while progress updates are enabled, and dispose or release ends
 * the adapter's use by releasing the player and ads loader.
 */
package player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.SparseIntArray
import android.view.SurfaceHolder
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.leanback.media.PlaybackGlueHost
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.media.SurfaceHolderGlueHost
import androidx.media3.common.AdViewProvider
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.ui.DefaultTrackNameProvider
import androidx.media3.ui.TrackNameProvider
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import java.lang.ref.WeakReference
import kotlin.math.round
import np.com.androidtv.main.TVMainActivity
import np.com.androidtv.ui.movie.media.MappedTrackData
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim

/**
 * The adapter registers itself as the player's own listener in init, so ExoPlayer events reach the
 * leanback callback only through the overrides below.
 */
class ExoPlayerVideoAdapter(context: Context, adLayout: FrameLayout) : PlayerAdapter(), Player.Listener {

    /**
     * Receives a map from track type (audio, video or text) to the renderer index that currently
     * has tracks of that type.
     */
    interface TrackIndexListener {
        fun onTrackIndicesChanged(trackSelections: SparseIntArray)
    }

    /**
     * Playback and ad events for the screen that hosts the ad layout; an error may arrive with a
     * null cause.
     */
    interface AdsListener {
        fun adsLoadedOrStarted()
        fun onPlaybackEnded()
        fun onPause()
        fun onResume()
        fun onError(cause: Throwable?)
    }

    val player: ExoPlayer
    /**
     * Becomes true on the first STATE_READY and false again only through resetPrepared, so stop,
     * reload and release all clear it.
     */
    private var prepared = false
    private val appContext: Context
    /**
     * Only buildMediaSource reads this; if the context has been collected, that method skips
     * building a new source.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    var mediaUri: Uri? = null
    var sourceUri: Uri? = null
    private var headers: HashMap<String, String>? = null
    /**
     * Tracks whether the glue host currently supplies a surface; isPrepared and prepared-state
     * notifications depend on it.
     */
    private var surfaceAttached = false
    private var buffering = false
    private var hlsSource: MediaSource? = null
    private var mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? = null
    var trackListener: TrackIndexListener? = null
    var adsListener: AdsListener? = null
    private var adHost: SurfaceHolderGlueHost? = null
    /**
     * Reports position and buffered position, then re-posts itself; the chain stops by itself when
     * no callback is set. Example: with the 1000 ms interval, an attached glue gets one position
     * update per second.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            val callback = getCallback()
            if (callback != null) {
                callback.onCurrentPositionChanged(this@ExoPlayerVideoAdapter)
                callback.onBufferedPositionChanged(this@ExoPlayerVideoAdapter)
                mainHandler.postDelayed(this, pollIntervalMs)
            }
        }
    }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pollIntervalMs = 1000L
    private val bandwidthMeter = AdaptiveTrackSelection.Factory()
    private val trackSelector: DefaultTrackSelector
    private var trackParams: DefaultTrackSelector.ParametersBuilder
    private var trackNameProvider: TrackNameProvider
    private val secondaryUri: Uri? = null
    private var adsLoader: ImaAdsLoader? = null
    private var seekForwardMs: Int
    private var seekBackMs: Int

    init {
        appContext = context
        trackSelector = DefaultTrackSelector(context, bandwidthMeter)
        // The order is setParameters before the ads loader and player are built.
        trackParams = DefaultTrackSelector.ParametersBuilder().setForceHighestSupportedBitrate(true)
        trackNameProvider = DefaultTrackNameProvider(context.resources)
        trackSelector.setParameters(trackParams)
        adsLoader = ImaAdsLoader.Builder(context)
            .setMediaLoadTimeoutMs(3000)
            .setAdEventListener { ExoPlayerVideoAdapter.onAdEvent(this@ExoPlayerVideoAdapter, it) }
            .setFocusSkipButtonWhenAvailable(true)
            .setAdErrorListener {
                ExoPlayerVideoAdapter.onAdError(it)
                // An ad error is reported without a cause.
                adsListener?.onError(null)
            }
            .build()
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context)
        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
            .setAdsLoaderProvider(AdsLoader.Provider { adsLoader })
            .setAdViewProvider(AdViewProvider { toAdContainer(adLayout) })
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                50000,
                50000,
                0,
                5000
            )
            .build()
        player = ExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
        player.playbackParameters = PlaybackParameters(1.0f)
        player.addListener(this)
        adsLoader?.setPlayer(player)
        seekForwardMs = 15000
        seekBackMs = 5000
        // Returns early when no mapped track info exists yet; onPlayerStateChanged and
        // onPlayerError call it again once tracks are known.
        updateTrackIndices()
    }

    /**
     * Acts only on a prepared-to-unprepared change, so repeated stops send no duplicate
     * notifications; the glue hears of it only while a surface is attached.
     */
    private fun resetPrepared() {
        if (prepared) {
            prepared = false
            notifyPlaybackState()
            if (surfaceAttached) {
                getCallback()?.onPreparedStateChanged(this)
            }
        }
    }

    /**
     * Reports buffering while the player is buffering or not yet prepared, so the glue shows
     * loading until the first ready state.
     */
    private fun notifyPlaybackState() {
        getCallback()?.onBufferingStateChanged(this, buffering || !prepared)
    }

    private fun notifyStateChanged() {
        val state = player.playbackState
        val callback = getCallback()
        if (callback != null) {
            callback.onPlayStateChanged(this)
            // In onPlayerStateChanged this runs after notifyPlaybackState, so this buffering value
            // is the last one the callback receives.
            callback.onBufferingStateChanged(this, state == Player.STATE_BUFFERING)
            if (state == Player.STATE_ENDED) {
                callback.onPlayCompleted(this)
            }
        }
    }

    /**
     * Stopping first clears the prepared flag, so the glue treats the new URI as unprepared until
     * STATE_READY arrives again.
     */
    private fun loadCurrentUri() {
        stopPlayer()
        val uri = mediaUri
        if (uri != null) {
            // The return value is not used here; prepare works from the MediaItem that
            // buildMediaSource sets on the player.
            buildMediaSource(uri)
            player.prepare()
            notifyPlaybackState()
            getCallback()?.onPlayStateChanged(this)
        }
    }

    /**
     * Only a change between having a surface and having none reaches the player. A second
     * surfaceCreated while a surface is already attached returns before binding the new holder.
     */
    private fun setSurface(holder: SurfaceHolder?) {
        val surfaceAttached = this.surfaceAttached
        val attached = holder != null
        this.surfaceAttached = attached
        if (surfaceAttached == attached) {
            return
        }
        player.setVideoSurfaceHolder(holder)
        if (prepared) {
            getCallback()?.onPreparedStateChanged(this)
        }
    }

    /**
     * Keys are track types and values are renderer indices. If two renderers of the same type both
     * have tracks, the later index overwrites the earlier one.
     */
    private fun updateTrackIndices() {
        val mappedTracks = trackSelector.currentMappedTrackInfo ?: return
        val rendererCount = mappedTracks.rendererCount
        val trackIndices = SparseIntArray()
        for (i in 0 until rendererCount) {
            if (mappedTracks.getTrackGroups(i).length != 0) {
                when (player.getRendererType(i)) {
                    C.TRACK_TYPE_AUDIO -> trackIndices.put(C.TRACK_TYPE_AUDIO, i)
                    C.TRACK_TYPE_VIDEO -> trackIndices.put(C.TRACK_TYPE_VIDEO, i)
                    C.TRACK_TYPE_TEXT -> trackIndices.put(C.TRACK_TYPE_TEXT, i)
                }
            }
        }
        trackListener?.onTrackIndicesChanged(trackIndices)
    }

    fun stopPlayer() {
        resetPrepared()
        player.stop()
    }

    override fun onAttachedToHost(host: PlaybackGlueHost) {
        if (host is SurfaceHolderGlueHost) {
            // Kept so isPrepared can tell whether a surface is required, and so dispose can detach
            // the surface callback.
            adHost = host
            host.setSurfaceHolderCallback(SurfaceCallback())
        }
    }

    override fun onDetachedFromHost() = Unit

    inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            setSurface(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            setSurface(null)
        }
    }

    override fun pause() {
        // Only acts while prepared and set to play, so repeated pauses send no duplicate events.
        if (prepared && player.playWhenReady) {
            TVMainActivity.trp?.logPause()
            player.playWhenReady = false
            getCallback()?.onPlayStateChanged(this)
            adsListener?.onPause()
        }
    }

    override fun play() {
        // isPlaying also requires STATE_READY, so a player that is buffering with playWhenReady
        // set still passes this check and re-sends the resume events.
        if (prepared && !isPlaying()) {
            player.playWhenReady = true
            getCallback()?.onPlayStateChanged(this)
            getCallback()?.onCurrentPositionChanged(this)
            adsListener?.onResume()
            TVMainActivity.trp?.logResume()
        }
    }

    override fun seekTo(position: Long) {
        if (prepared) {
            val localTrp = TVMainActivity.trp
            if (localTrp != null) {
                // A zero or negative difference goes to logSeekBackward with its sign kept.
                // Example: at 30000 ms, seeking to 25000 logs -5000 as a backward seek.
                val diff = position - player.currentPosition
                if (diff > 0) {
                    localTrp.logSeekForward(diff)
                } else {
                    localTrp.logSeekBackward(diff)
                }
            }
            player.seekTo(position)
        }
    }

    override fun setProgressUpdatingEnabled(enabled: Boolean) {
        // Removing first keeps at most one polling chain on the handler, however often this is
        // toggled.
        mainHandler.removeCallbacks(pollRunnable)
        if (enabled) {
            mainHandler.postDelayed(pollRunnable, pollIntervalMs)
        }
    }

    /**
     * A force value of true disables the whole renderer. A group or track of -1, which the auto
     * and none entries from buildTrackList carry, clears overrides so the selector chooses again.
     */
    fun setTrackSelection(rendererIndex: Int, group: Int, track: Int, force: Boolean) {
        val mappedTracks = trackSelector.currentMappedTrackInfo ?: return
        val mappedTrackGroups = mappedTracks.getTrackGroups(rendererIndex)
        trackSelector.setParameters(trackSelector.buildUponParameters().apply {
            setRendererDisabled(rendererIndex, force)
            if (group == -1 || track == -1) {
                clearSelectionOverrides(rendererIndex)
            } else {
                setSelectionOverride(rendererIndex, mappedTrackGroups, DefaultTrackSelector.SelectionOverride(group, track))
            }
        })
    }

    /**
     * The list starts with the auto and none entries, then one entry per track holding its group
     * index i and track index j. Example: groups with 3 and 1 tracks give 2 + 4 = 6 entries.
     */
    fun buildTrackList(rendererIndex: Int): ArrayList<MappedTrackData> {
        val trackSelectionList = ArrayList<MappedTrackData>()
        val mappedTracks = trackSelector.currentMappedTrackInfo ?: return trackSelectionList
        trackSelectionList.add(MappedTrackData(appContext.getString(androidx.media3.ui.R.string.exo_track_selection_auto), -1, -1, false, true))
        trackSelectionList.add(MappedTrackData(appContext.getString(androidx.media3.ui.R.string.exo_track_selection_none), -1, -1, true, false))
        val trackGroups = mappedTracks.getTrackGroups(rendererIndex)
        for (i in 0 until trackGroups.length) {
            val group = trackGroups[i]
            if (group.length > 0) {
                for (j in 0 until group.length) {
                    trackSelectionList.add(MappedTrackData(trackNameProvider.getTrackName(group.getFormat(j)), i, j, false, false))
                }
            }
        }
        return trackSelectionList
    }

    /**
     * The MediaItem is set on the player with its own URI as the ads tag, so the player's media
     * source factory from init builds it with the IMA ads loader.
     */
    fun buildMediaSource(url: Uri): MediaSource? {
        val adsConfiguration = MediaItem.AdsConfiguration.Builder(url).build()
        val mediaItem = MediaItem.Builder().setUri(url).setAdsConfiguration(adsConfiguration).build()
        player.setMediaItem(mediaItem)
        val context = contextRef.get()
        if (context != null) {
            val userAgent = contextRef.get()?.let { Util.getUserAgent(it, "ExoPlayerAdapter") }
            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "mediaPlayerSample"), DefaultBandwidthMeter.Builder(appContext).build())
            // This takes the text after the first dot of the last path segment. Example:
            // "clip.mp4" gives "mp4", but "a.b.mp4" gives "b.mp4" and falls through to HLS. A
            // segment with no dot gives the whole segment, so "videoplayback" matches.
            val lastIndexOf = url.lastPathSegment?.substring((url.lastPathSegment?.indexOf(".") ?: 0) + 1)
            // Progressive streams are merged with the optional secondary source
            if (lastIndexOf == "mp4" || lastIndexOf == "videoplayback") {
                val contentMediaSource: MediaSource
                val arr = if (secondaryUri == null) arrayOfNulls<MediaSource>(1) else arrayOfNulls<MediaSource>(2)
                arr[0] = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, userAgent)).createMediaSource(mediaItem)
                if (secondaryUri != null) {
                    arr[1] = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(secondaryUri ?: run { Uri.parse("") }))
                }
                // Null slots are dropped before merging, so the merge holds one or two progressive
                // sources.
                contentMediaSource = MergingMediaSource(*arr.filterNotNull().toTypedArray())
                return contentMediaSource
            }
            // Every URI that is not matched as progressive, including one with no last path
            // segment, is built as HLS and cached in hlsSource.
            hlsSource = HlsMediaSource.Factory(DefaultDataSourceFactory(context, userAgent)).createMediaSource(mediaItem)
            return hlsSource
        }
        // When the context is gone, the previously cached HLS source is returned, which may be
        // null or belong to an earlier URI.
        return hlsSource
    }

    fun dispose() {
        // Detaching the surface callback first keeps surface events from reaching a player that is
        // about to be released.
        adHost?.let { host ->
            host.setSurfaceHolderCallback(null)
            adHost = null
        }
        stopPlayer()
        release()
    }

    /**
     * A null URI leaves the current media untouched and reports false; otherwise the player is
     * stopped and re-prepared with the new URI.
     */
    fun load(url: Uri?): Boolean {
        if (url == null) {
            return false
        }
        mediaUri = url
        loadCurrentUri()
        return true
    }

    fun setHeaders(params: HashMap<String, String>?): Boolean {
        if (params == null) {
            return false
        }
        headers = params
        return true
    }

    /**
     * After this the player cannot be used again; the ads loader is unbound from the player before
     * it is released.
     */
    fun release() {
        resetPrepared()
        this.surfaceAttached = false
        val localPlayer = this.player
        localPlayer.release()

        adsLoader?.let { loader ->
            loader.setPlayer(null)
            loader.release()
        }
    }

    override fun isPrepared(): Boolean {
        // Example: with a SurfaceHolderGlueHost attached but its surface destroyed, this is false
        // even though the player is ready.
        return prepared && (adHost == null || surfaceAttached)
    }

    override fun isPlaying(): Boolean {
        val localPlayer = player
        return prepared && localPlayer.playbackState == Player.STATE_READY && localPlayer.playWhenReady
    }

    override fun getBufferedPosition(): Long {
        return player.bufferedPosition
    }

    /**
     * Returns -1 until the first ready state, and again after any stop or release.
     */
    override fun getCurrentPosition(): Long {
        val localPlayer = player
        if (prepared) {
            return localPlayer.currentPosition
        }
        return -1
    }

    override fun getDuration(): Long {
        val localPlayer = player
        if (prepared) {
            return localPlayer.duration
        }
        return -1
    }

    /**
     * The buffering flag is reset on every state change and set again only for STATE_BUFFERING.
     * Mapped track info is captured once, on the first ready state after each reset.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        buffering = false
        if (playbackState == Player.STATE_READY && !prepared) {
            prepared = true
            mappedTrackInfo = trackSelector.currentMappedTrackInfo
            if ((adHost == null || surfaceAttached)) {
                getCallback()?.onPreparedStateChanged(this)
            }
        } else if (playbackState == Player.STATE_BUFFERING) {
            buffering = true
        } else if (playbackState == Player.STATE_ENDED) {
            // Ad listeners hear of the end here; the glue hears of it through onPlayCompleted in
            // notifyStateChanged.
            adsListener?.onPlaybackEnded()
        }
        notifyPlaybackState()
        notifyStateChanged()
        updateTrackIndices()
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        player.videoScalingMode = 1
        val width = videoSize.width
        val height = videoSize.height
        var ratioWidth = videoSize.pixelWidthHeightRatio
        // Pixel ratios just above 1 are widened to 1.3
        val roundToInt = if (ratioWidth <= 1.0f || ratioWidth >= 1.01) ratioWidth else 1.3f
        // Zero-sized reports are dropped even though the ratio was already computed.
        if (width == 0 || height == 0) {
            return
        }
        getCallback()?.onVideoSizeChanged(this, roundToInt.let { round(width.times(it)).toInt() }, videoSize.height)
    }

    override fun onPlayerError(error: PlaybackException) {
        val localTrp = TVMainActivity.trp
        // A null error message is logged as an empty string, with the error code kept alongside
        // it.
        localTrp?.logInterim(TrpInterim.create(true, error.errorCode, error.message ?: ""), true, false)
        // The cause may be null, matching the ad-error path in init.
        adsListener?.onError(error.cause)
        updateTrackIndices()
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) = Unit

    override fun onRepeatModeChanged(repeatMode: Int) = Unit

    override fun onIsLoadingChanged(isLoading: Boolean) = Unit

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit

    companion object {
        private fun adContainerOf(adLayout: FrameLayout): ViewGroup = adLayout

        fun toAdContainer(adLayout: FrameLayout): ViewGroup = adContainerOf(adLayout)

        /**
         * Only LOADED and STARTED reach the listener; completion events are matched and ignored.
         */
        private fun onAdEvent(player: ExoPlayerVideoAdapter, adEvent: AdEvent) {
            when {
                adEvent.type === AdEvent.AdEventType.LOADED ||
                    adEvent.type === AdEvent.AdEventType.STARTED -> player.adsListener?.adsLoadedOrStarted()
                adEvent.type === AdEvent.AdEventType.COMPLETED -> Unit
                adEvent.type === AdEvent.AdEventType.ALL_ADS_COMPLETED -> Unit
            }
        }

        private fun onAdError(error: AdErrorEvent) {
            error.toString()
        }
    }
}
