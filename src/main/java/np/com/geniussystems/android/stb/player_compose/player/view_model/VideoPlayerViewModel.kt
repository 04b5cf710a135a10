package np.com.geniussystems.android.stb.player_compose.player.view_model

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import N1.B_2
import np.com.geniussystems.android.stb.player_compose.player.config.MediaMetadataConfig
import sd.ContentTracker
import unnamed.VideoPlayerScreenUiState

class VideoPlayerViewModel : ViewModel() {

    private var player: Player? = null
    private var mediaUrl: String? = null
    private var trackSelector: B_2? = null
    private var currentTracks: Tracks? = null
    private var playbackError: PlaybackException? = null
    /**
     * trackSelector is still null when this initializer runs, so this starts as null and is only
     * filled in on STATE_READY or on a track change.
     */
    private var trackParameters = trackSelector?.o()

    private val uiState = MutableStateFlow<VideoPlayerScreenUiState>(VideoPlayerScreenUiState.Loading)
    private val isPlayingState = MutableStateFlow(false)
    private val isReleased = MutableStateFlow(false)
    private val isLoading = MutableStateFlow(true)
    private val isAdVisible = MutableStateFlow(false)
    private val bufferingState = MutableStateFlow(Player.STATE_IDLE)
    private val _resolutions = MutableStateFlow<List<VideoResolutionOption>>(emptyList())
    private val _audioTracks = MutableStateFlow<List<VideoAudioTrackOption>>(emptyList())
    private val _currentTrackText = MutableStateFlow<String?>(null)

    fun getUiState(): StateFlow<VideoPlayerScreenUiState> {
        return uiState
    }

    fun getTrackSelector(): B_2? {
        return trackSelector;
    }

    fun getBufferingState(): StateFlow<Int> {
        return bufferingState;
    }

    fun getMediaUrl(): String{
        // A null mediaUrl yields the string "null", not null.
        return this.mediaUrl.toString()
    }

    fun releasedState(): MutableStateFlow<Boolean> {
        return this.isReleased;
    }

    fun resolutions(): StateFlow<List<VideoResolutionOption>> = _resolutions
    fun audioTracks(): StateFlow<List<VideoAudioTrackOption>> = _audioTracks
    fun currentTrackText(): StateFlow<String?> = _currentTrackText

    /**
     * Creates the ExoPlayer instance, wires its analytics and playback listeners
     * and schedules the removal of the ad overlay.
     */
    fun createPlayer(
        context: Context,
        adsFrameLayout: FrameLayout,
        videoLoadItem: VideoLoadRequest
    ) {
        mediaUrl = videoLoadItem.videoUrl;
        uiState.value = VideoPlayerScreenUiState.Loading
        trackSelector = B_2(context)

        player = ExoPlayer.Builder(context).build().also {
            it.addAnalyticsListener(object : AnalyticsListener {
                override fun onBandwidthEstimate(
                    eventTime: AnalyticsListener.EventTime,
                    totalLoadTimeMs: Int,
                    totalBytesLoaded: Long,
                    bitrateEstimate: Long
                ) {
                    super.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
                    // bitrateEstimate is in bits per second. It is dropped when no tracker is
                    // current.
                    ContentTracker.currentTrp()?.updateBandwidth(bitrateEstimate)
                }
            })

            it.addListener(
                createPlayerListener(videoLoadItem.isLive, videoLoadItem.title)
            )

            it.setMediaItem(MediaItem.fromUri(videoLoadItem.videoUrl))
            it.prepare()

            // Clear the ad overlay and resume the player once the ad window has passed
            viewModelScope.launch {
                // The ad overlay stays up for 5000 ms after prepare(). The coroutine runs in
                // viewModelScope, so clearing the ViewModel cancels it before the overlay is
                // removed.
                delay(5000L)
                adsFrameLayout.removeAllViews()
                isAdVisible.value = false
                it.a()
                it.n(true)
            }
        }
    }

    private fun createPlayerListener(
        flag: Boolean,
        title: String
    ): Player.Listener = object : Player.Listener {

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // Index 0 shows the ad overlay only for live requests (flag). Index 1 always hides it
            // and may restore the saved position.
            val itemIndex = player?.C()
            if (itemIndex == 0) {
                isAdVisible.value = flag
            } else if (itemIndex == 1) {
                isAdVisible.value = false
                val uri = mediaItem?.localConfiguration?.uri
                // The seek is applied only when the new item's URI matches the requested URL. A
                // watchDuration of 0 or less starts from the beginning.
                if (uri.toString() == mediaUrl) {
                    val watchDuration = MediaMetadataConfig.watchDuration
                    if (watchDuration > 0L) {
                        player?.seekTo(watchDuration)
                    }
                }
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_IDLE -> {
                    isPlayingState.value = false
                    bufferingState.value = state
                }

                Player.STATE_BUFFERING -> {
                    ContentTracker.currentTrp()?.onBuffering()
                    isPlayingState.value = true
                    bufferingState.value = state
                }

                Player.STATE_READY -> {
                    ContentTracker.currentTrp()?.onReady()
                    isLoading.value = false
                    uiState.value = VideoPlayerScreenUiState.Done(title)
                    trackParameters = trackSelector?.o()
                    isPlayingState.value = false
                    bufferingState.value = state
                }

                Player.STATE_ENDED -> {
                    bufferingState.value = state
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // A true result means the error was handled, so the UI state and playbackError stay
            // unchanged. The shown implementation always returns false.
            if (reportPlaybackErrorOrRecover(error)) {
                return
            }
            releasedState().value = false
            uiState.value = VideoPlayerScreenUiState.Error
            playbackError = error
        }

        override fun onTracksChanged(tracks: Tracks) {
            super.onTracksChanged(tracks)
            // currentTracks must be stored first, because each refresh below reads it rather than
            // taking the tracks as an argument.
            currentTracks = tracks
            trackParameters = trackSelector?.o()
            refreshResolutionOptions()
            refreshAudioSelection()
            refreshTrackState()
        }
    }

    private fun refreshTrackState(audioTracks: Tracks? = null) {
        // An explicit argument wins over currentTracks. With neither, the previous text is kept.
        val tracks = audioTracks ?: currentTracks ?: return
        var selectedResText: String? = null
        var selectedAudioText: String? = null

        for (group in tracks.groups) {
            for (i in 0 until group.length) {
                // Only selected tracks count. If several audio tracks are selected, the last one
                // seen wins.
                if (!group.isTrackSelected(i)) continue
                val format = group.getTrackFormat(i)
                when (group.type) {
                    // Unknown heights are not positive, so a video track with no known height
                    // leaves the text at "Auto".
                    C.TRACK_TYPE_VIDEO -> if (format.height > 0) selectedResText = "${format.height}p"
                    C.TRACK_TYPE_AUDIO -> selectedAudioText = format.label ?: format.language
                }
            }
        }

        // For example, 720p plus an audio label "English" gives "720p • English". No selected
        // video and no audio label gives "Auto".
        _currentTrackText.value = buildString {
            append(selectedResText ?: "Auto")
            if (!selectedAudioText.isNullOrBlank()) append(" • $selectedAudioText")
        }
    }

    private fun refreshResolutionOptions() {
        val tracks = currentTracks ?: return
        // For example, video heights 1080, 720, 720 and -1 become the options "1080p" and "720p",
        // in that order.
        _resolutions.value = tracks.groups
            .filter { it.type == C.TRACK_TYPE_VIDEO }
            .flatMap { group -> (0 until group.length).map { group.getTrackFormat(it).height.toLong() } }
            .filter { it > 0 }
            .distinct()
            .map { height -> VideoResolutionOption(id = "${height}p", height = height) }
            .sortedByDescending { it.height }
    }

    private fun refreshAudioSelection() {
        val tracks = currentTracks ?: return
        _audioTracks.value = tracks.groups
            .filter { it.type == C.TRACK_TYPE_AUDIO }
            .map { group ->
                val f = group.getTrackFormat(0)
                val name = f.label ?: f.language ?: f.sampleMimeType ?: "Audio"
                // If the format has no id, the display name becomes the id, so two unnamed groups
                // can share one.
                VideoAudioTrackOption(id = f.id ?: name, displayName = name)
            }
    }

    private fun reportPlaybackErrorOrRecover(
        error: PlaybackException,
    ): Boolean {
        return false
    }
}
