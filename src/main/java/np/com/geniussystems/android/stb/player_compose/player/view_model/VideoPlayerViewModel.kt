/*
 * Runs one ExoPlayer-backed playback screen and exposes everything the UI needs as StateFlows:
 * play state, position, buffering, errors, ads, captions, audio, resolution and speed settings.
 * initialize stores the URL, loads side-loaded subtitles, builds the player in a viewModelScope
 * coroutine and starts a position poll. createMediaSource picks an HLS, DASH (with optional
 * Widevine) or default source. A video ad is played as item 0 before the content, while an image
 * ad is drawn into a FrameLayout and the player is left unprepared. PlayerListener feeds track,
 * state and error callbacks back into the setting sections, and a video decoder failure is
 * recovered by stepping down to a lower rendition. The exoPlayer field and _playerFlow hold the
 * same player once it is built, and different methods read one or the other.
 */
package np.com.geniussystems.android.stb.player_compose.player.view_model

import tracking.ContentTracker as TrpTracker
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import androidx.media3.ui.CaptionStyleCompat
import com.bumptech.glide.Glide
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.player_compose.player.cinePlayer.PlayerAd
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.config.MediaMetadataConfig
import np.com.geniussystems.android.stb.player_compose.player.config.SubtitleConfig
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme
import np.com.geniussystems.android.stb.player_compose.player.model.AudioSettingItem
import np.com.geniussystems.android.stb.player_compose.player.model.AudioSettingSection
import np.com.geniussystems.android.stb.player_compose.player.model.MediaDrmConfiguration
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSettingItem
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSettingSection
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSettingsEnum
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSubtitle
import np.com.geniussystems.android.stb.player_compose.player.model.PlaybackSpeedSettingItem
import np.com.geniussystems.android.stb.player_compose.player.model.PlaybackSpeedSettingSection
import np.com.geniussystems.android.stb.player_compose.player.model.PlayerErrorMessage
import unnamed.VideoPlayerScreenUiState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Injected with no constructor dependencies; DRM, subtitle and media metadata settings are read
 * statically from DrmConfig, SubtitleConfig and MediaMetadataConfig, and the tracker is reached
 * through TrpTracker.
 */
@OptIn(UnstableApi::class)
@HiltViewModel
class VideoPlayerViewModel @Inject constructor() : ViewModel() {
    // region Core Media Components
    private var exoPlayer: ExoPlayer? = null
    /**
     * Set by initialize; onMediaItemTransition compares the content item's URI against it to
     * decide whether to seek to the saved watch position.
     */
    private var mediaUrl: String? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? = null
    private var trackSelectorBuilder: DefaultTrackSelector.Parameters.Builder? = null
    /**
     * The position polling coroutine; cancelled before a new one starts and when the ViewModel is
     * cleared, so at most one poll runs.
     */
    private var playbackJob: Job? = null

    /**
     * Null before the player is built and again after releasePlayer; isPlayerInitialized and most
     * controls key off this value.
     */
    private val _playerFlow = MutableStateFlow<ExoPlayer?>(null)

    val playerFlow: StateFlow<ExoPlayer?> = _playerFlow
    // endregion

    // region UI State
    private val _isPlayingFlow = MutableStateFlow(false)
    val isPlayingFlow = _isPlayingFlow.asStateFlow()

    private val _isBufferingFlow = MutableStateFlow(false)
    /**
     * True only between startSeeking and stopSeeking; finishSeeking seeks to seekPositionFlow only
     * while this is set.
     */
    private val _isSeeking = MutableStateFlow(false)
    val isBufferingFlow = _isBufferingFlow.asStateFlow()

    private val _uiState = MutableStateFlow<VideoPlayerScreenUiState>(VideoPlayerScreenUiState.Loading)
    val uiStateFlow: StateFlow<VideoPlayerScreenUiState> = _uiState

    /**
     * Public and mutable so the UI can write the scrub target directly; read back by
     * finishSeeking.
     */
    val seekPositionFlow = MutableStateFlow(0L)
    private val _positionFlow = MutableStateFlow(0L)
    val positionFlow = _positionFlow.asStateFlow()
    private val _durationFlow = MutableStateFlow(0L)
    private val _isSettingsVisibleFlow = MutableStateFlow(false)
    val durationFlow = _durationFlow.asStateFlow()
    val isSettingsVisibleFlow = _isSettingsVisibleFlow.asStateFlow()
    private val _isLive = MutableStateFlow(false)
    val isLiveFlow = _isLive.asStateFlow()
    private val _isControlVisibleFlow = MutableStateFlow(false)
    val isControlsVisibleFlow = _isControlVisibleFlow.asStateFlow()
    private val _isMutedFlow = MutableStateFlow(false)
    val isMutedFlow = _isMutedFlow.asStateFlow()
    private val isLockedFlow = MutableStateFlow(false)

    val isLockedFlows = isLockedFlow.asStateFlow()

    private val _isFingerprintVisible = MutableStateFlow(false)
    val isFingerprintVisibleFlow = _isFingerprintVisible.asStateFlow()

    /**
     * Overlay coordinates in dp, randomised by updateFingerPrintPosition on each hidden phase.
     */
    val fingerPrintX = MutableStateFlow(0.dp)
    val fingerPrintY = MutableStateFlow(0.dp)

    private val _subTitleIndexFlow = MutableStateFlow<Int?>(null)
    val subtitleIndexFlow = _subTitleIndexFlow.asStateFlow()
    private val _title = MutableStateFlow("")
    val titleFlow = _title.asStateFlow()

    private val _isErrorFlow = MutableStateFlow(false)
    val isErrorFlow = _isErrorFlow.asStateFlow()
    private val _errorMessageFlow = MutableStateFlow<PlayerErrorMessage?>(null)
    val errorMessageFlow = _errorMessageFlow.asStateFlow()
    private val _isAdShowingFlow = MutableStateFlow<Boolean>(false)
    val isAdShowingFlow = _isAdShowingFlow.asStateFlow()
    private val _playerState = MutableStateFlow<Int?>(null)
    val playerState: StateFlow<Int?> = _playerState
    private val _showPlaylist = MutableStateFlow(false)
    val showPlaylist = _showPlaylist.asStateFlow()
    private val _showMediaSettings = MutableStateFlow(false)
    val showMediaSettings = _showMediaSettings.asStateFlow()
    private val _shouldFocusPlaylistButton = MutableStateFlow(false)
    val shouldFocusPlaylistButton = _shouldFocusPlaylistButton.asStateFlow()
    private val _shouldFocusMediaSetting = MutableStateFlow(false)
    val shouldFocusMediaSetting = _shouldFocusMediaSetting.asStateFlow()
    /**
     * Last Tracks delivered to onTracksChanged; refreshTrackState reads it when called with no
     * argument.
     */
    private var currentTracks: Tracks? = null
    /**
     * Short label of the selected rendition and audio, such as "720p • English", built by
     * refreshTrackState.
     */
    private val _currentTrackText = MutableStateFlow<String?>(null)

    fun getTrackSelector(): DefaultTrackSelector? {
        return trackSelector;
    }

    /**
     * Kotlin's toString on a null String yields the text "null", so callers get that text rather
     * than null before initialize.
     */
    fun getMediaUrl(): String{
        return this.mediaUrl.toString()
    }

    /**
     * Returns the mutable flow itself, so the listener and outside callers can set the ad flag
     * directly.
     */
    fun adShowingState(): MutableStateFlow<Boolean> {
        return this._isAdShowingFlow;
    }

    fun currentTrackText(): StateFlow<String?> = _currentTrackText
    // endregion

    // region Subtitle Configuration
    private val subtitleItems = mutableListOf<MediaSettingItem>()
    /**
     * -1 means captions off; any index at or beyond the subtitle list size is reset to -1 by
     * loadSubtitles and buildSubtitleConfigs.
     */
    private var selectedSubtitleIndex = -1
    // endregion

    // region Resolution Management
    private var selectedResolutionKey: String? = null
    private var isAutoResolution = true
    /**
     * Heights that hit a decoder failure; findLowerResolution skips them, and choosing Auto or
     * resetPlayback clears them.
     */
    private val failedHeights = mutableSetOf<Int>()
    // endregion

    // region State Flows
    val isResumeState = MutableStateFlow(true)
    /**
     * Starts with no items; buildSubtitleConfigs replaces it once the first media source is built.
     */
    private val _captionSectionsState = MutableStateFlow<List<MediaSettingSection>>(listOf(
        MediaSettingSection("Caption", emptyList(), MediaSettingsEnum.SUB_TITlE)
    ))
    val captionSectionsFlow: StateFlow<List<MediaSettingSection>> = _captionSectionsState
    private val _resolutionSectionsState = MutableStateFlow<List<MediaSettingSection>>(
        listOf(MediaSettingSection("Resolution", emptyList(), MediaSettingsEnum.RESOLUTION))
    )
    val resolutionSectionsFlow: StateFlow<List<MediaSettingSection>> = _resolutionSectionsState
    private val _audioSectionsState = MutableStateFlow<List<AudioSettingSection>>(emptyList())
    val audioSectionsFlow: StateFlow<List<AudioSettingSection>> = _audioSectionsState
    private var subtitleList: List<MediaSubtitle> = emptyList()
    /**
     * Fixed speed list; updateSettingSection matches items by their text, so each label must stay
     * unique.
     */
    private val _speedSectionsState = MutableStateFlow<List<PlaybackSpeedSettingSection>>(
        listOf(
            PlaybackSpeedSettingSection(
                title = "Playback Speed",
                items = listOf(
                    PlaybackSpeedSettingItem("0.25", value = 0.25f),
                    PlaybackSpeedSettingItem("0.5", value = 0.5f),
                    PlaybackSpeedSettingItem("1", value = 1f),
                    PlaybackSpeedSettingItem("1.25", value = 1.25f),
                    PlaybackSpeedSettingItem("1.5", value = 1.5f),
                    PlaybackSpeedSettingItem("2", value = 2f),
                )
            ),
        )
    )
    private val _focusRequesterState = MutableStateFlow(FocusRequester())
    private val focusRequesterFlow: StateFlow<FocusRequester> = _focusRequesterState

    // Last known playback position, used as a fallback when the player reports none
    val playbackPositionState = mutableLongStateOf(playerFlow.value?.currentPosition ?: 0L)
    private val secondaryPositionState = mutableLongStateOf(0L)
    // endregion

    companion object {
        private const val TAG = "VideoPlayerViewModel"
        private const val DEFAULT_RESOLUTION_KEY = "auto"
        // Poll period in milliseconds for position, duration and playing state.
        private const val POSITION_UPDATE_INTERVAL = 300L
    }

    // region Media Item Builder
    @OptIn(UnstableApi::class)
    private fun createMediaItem(
        uri: String,
        subtitles: List<MediaItem.SubtitleConfiguration>,
        drmConfig: MediaDrmConfiguration?
    ): MediaItem {
        // Side-loaded subtitles go on every item built here, whatever the DRM case.
        val builder = MediaItem.Builder()
            .setUri(uri)
            .setSubtitleConfigurations(subtitles)

        // A null drmConfig makes the safe-call comparison false, so the item stays unencrypted;
        // Widevine is attached only with a non-empty license URL.
        if (drmConfig?.protectionScheme == DrmProtectionScheme.WIDEVINE &&
            drmConfig.licenseUrl.isNotEmpty()) {
            builder.setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(drmConfig.licenseUrl)
                    .build()
            )
        }

        return builder.build()
    }

    @OptIn(UnstableApi::class)
    private fun buildSubtitleConfigs(): List<MediaItem.SubtitleConfiguration> {
        // Builds the player subtitle configurations and, as a side effect, republishes the caption
        // section, so calling it again also refreshes the menu.
        val configs = mutableListOf<MediaItem.SubtitleConfiguration>()
        subtitleItems.clear()

        // Keeps a selection that no longer fits the current list from pointing past its end.
        if (selectedSubtitleIndex >= subtitleList.size) {
            selectedSubtitleIndex = -1
        }

        // Example: two subtitles "en" and "hi" with selectedSubtitleIndex 1 give items Off,
        // English and Hindi with Hindi selected, plus two configurations.
        if (subtitleList.isNotEmpty()) {
            subtitleItems.add(
                MediaSettingItem(
                    text = "Off",
                    isSelected = selectedSubtitleIndex == -1,
                    value = -1
                )
            )

            // The MIME type comes from the URL extension, and the language code is used as both
            // language and label.
            subtitleList.forEachIndexed { index, sub ->
                configs.add(
                    MediaItem.SubtitleConfiguration.Builder(Uri.parse(sub.url))
                        .setMimeType(getMimeType(sub.url))
                        .setLanguage(sub.language)
                        .setLabel(sub.language)
                        .build()
                )

                // The item value is a position in subtitleList; selectSubtitleTrack later uses the
                // same number as a position among the player's text groups.
                subtitleItems.add(
                    MediaSettingItem(
                        text = getLanguageName(sub.language),
                        isSelected = index == selectedSubtitleIndex,
                        value = index
                    )
                )
            }
        } else {
            // With no subtitles the menu still shows a single selected "Off" item, and no
            // configurations are returned.
            subtitleItems.add(MediaSettingItem(text = "Off", isSelected = true, value = -1))
        }

        _captionSectionsState.value = listOf(
            MediaSettingSection("Caption", subtitleItems, MediaSettingsEnum.SUB_TITlE)
        )

        return configs
    }

    /**
     * Records the choice before applying it, so applyTrackSelection can reapply it after a reload.
     */
    private fun setSubtitleIndex(index: Int) {
        selectedSubtitleIndex = index
        if (index == -1) {
            disableSubtitles()
        } else {
            selectSubtitleTrack(index)
        }
    }
    // endregion

    // region Audio & Language Selection
    private fun selectSubtitleTrack(index: Int, exoPlayer: ExoPlayer? = playerFlow.value) {
        // Does nothing when there is no player, when the index falls outside the current text
        // groups, or when the chosen group is empty; before tracks load every index is out of
        // range.
        exoPlayer ?: return
        val trackGroups = exoPlayer.currentTracks.groups
            .filter { group -> group.type == C.TRACK_TYPE_TEXT }

        if (index < 0 || index >= trackGroups.size) return

        val selectedGroup = trackGroups[index]
        if (selectedGroup.length == 0) return

        // Starting from the player's current parameters keeps the video and audio settings, and
        // only text-track settings are replaced.
        val params = exoPlayer.trackSelectionParameters.buildUpon()
        params.clearOverridesOfType(C.TRACK_TYPE_TEXT)
        params.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)

        // Forces the first track of the chosen text group, ignoring any other tracks that group
        // holds.
        selectedGroup.let { group ->
            params.setOverrideForType(
                androidx.media3.common.TrackSelectionOverride(
                    group.mediaTrackGroup,
                    listOf(0)
                )
            )
        }

        // Pins the preferred audio language to the one now playing, so that the reselection
        // triggered by new parameters does not move the audio.
        getSelectedAudioFormat()
            ?.language
            ?.let { lang -> params.setPreferredAudioLanguage(lang) }

        exoPlayer.trackSelectionParameters = params.build()
    }

    /**
     * Scans audio groups in order and returns the first selected track's format; null when there
     * is no player or nothing is selected.
     */
    private fun getSelectedAudioFormat(): Format? {
        val exoPlayer = exoPlayer ?: return null
        exoPlayer.currentTracks.groups.forEach { group ->
            if (group.type == C.TRACK_TYPE_AUDIO) {
                for (i in 0 until group.length) {
                    if (group.isTrackSelected(i)) {
                        return group.getTrackFormat(i)
                    }
                }
            }
        }
        return null
    }

    /**
     * Applies only when some audio track carries exactly this language code; otherwise the call
     * has no effect. It sets a preference rather than an override, and the track selector picks
     * the track.
     */
    private fun selectAudioLanguage(lang: String) {
        val exoPlayer = playerFlow.value ?: return
        val tracks = exoPlayer.currentTracks.groups

        for (group in tracks) {
            if (group.type != C.TRACK_TYPE_AUDIO) continue

            for (i in 0 until group.length) {
                val format = group.getTrackFormat(i)
                if (format.language == lang) {
                    val params = exoPlayer.trackSelectionParameters
                        .buildUpon()
                        .setPreferredAudioLanguage(lang)

                    // Rebuilds the audio menu right away; onTracksChanged rebuilds it again once
                    // the selection actually changes.
                    playerFlow.value?.trackSelectionParameters = params.build()
                    refreshAudioOptions()
                    return
                }
            }
        }
    }

    /**
     * One item per audio track whose language is set and not "unknown". Two tracks in the same
     * language give two items with the same text. An item counts as selected when its format
     * equals the playing one.
     */
    private fun updateAudioOptions() {
        val items = mutableListOf<AudioSettingItem>()
        val selectedFormat = getSelectedAudioFormat()

        exoPlayer?.currentTracks?.groups?.forEach { group ->
            if (group.type != C.TRACK_TYPE_AUDIO) return@forEach

            for (i in 0 until group.length) {
                val language = group.getTrackFormat(i).language
                if (language.isNullOrBlank() || language == "unknown") continue

                items.add(
                    AudioSettingItem(
                        text = "" + getLanguageName(language),
                        isSelected = group.getTrackFormat(i) == selectedFormat,
                        value = language
                    )
                )
            }
        }

        // An empty result publishes no section at all rather than a section with no items.
        _audioSectionsState.value = if (items.isEmpty()) emptyList()
        else listOf(AudioSettingSection("Audio", items))
    }

    private fun refreshAudioOptions() {
        updateAudioOptions()
    }

    /**
     * Maps two codes by hand; any other code goes through Locale, whose display name depends on
     * the device's default locale.
     */
    private fun getLanguageName(code: String): String = when (code) {
        "und" -> "Default"
        "bh" -> "Bhojpuri"
        else -> Locale(code).displayLanguage
    }
    // endregion

    // region Settings Application
    private fun applySettingValue(type: MediaSettingsEnum, value: Any, context: Context) {
        // Casts the value by setting type, so a value of the wrong type throws ClassCastException;
        // RESOLUTION passes the raw value, either the "auto" string or a VideoResolutionOption.
        when (type) {
            MediaSettingsEnum.LANGUAGE -> {
                selectAudioLanguage(value as String)
            }
            MediaSettingsEnum.SUB_TITlE -> setSubtitleIndex(value as Int)
            MediaSettingsEnum.PLAYBACK_SPEED -> applyPlaybackSpeed(value as Float)
            MediaSettingsEnum.RESOLUTION -> changeResolution(value, context)
        }
    }

    private fun applyPlaybackSpeed(speed: Float) {
        // No bounds check; the value comes straight from the speed menu items.
        _playerFlow.value?.setPlaybackParameters(PlaybackParameters(speed))
    }
    // endregion

    // region Seek Controls
    fun startSeeking() { _isSeeking.value = true }

    fun stopSeeking() { _isSeeking.value = false }

    /**
     * The play or pause state comes from the argument, not from the player, and the seeking flag
     * is always cleared at the end.
     */
    fun finishSeeking(isPlaying: Boolean) {
        if (_isSeeking.value) {
            seekTo(seekPositionFlow.value)
            // Keeps the fallback position in step with the seek, because currentPosition can lag
            // right after seekTo.
            playbackPositionState.longValue = seekPositionFlow.value
        }
        if (isPlaying) {
            _playerFlow.value?.play()
        } else {
            _playerFlow.value?.pause()
        }
        stopSeeking()
    }

    fun seekTo(position: Long) {
        _playerFlow.value?.seekTo(position)
    }
    // endregion

    // region Player Initialization
    @OptIn(UnstableApi::class)
    private fun createMediaSource(url: String, withSubtitles: Boolean = true): MediaSource {
        // TrpTracker is notified before every source, the ad source included.
        TrpTracker.prepareMediaSource()

        val httpFactory = DefaultHttpDataSource.Factory()
        // Ad sources pass false, so buildSubtitleConfigs does not run for them and the caption
        // menu keeps the content's entries.
        val subtitleConfigs = if (withSubtitles) buildSubtitleConfigs() else emptyList()

        return when {
            url.contains(".m3u8") -> {
                val drmConfig = DrmConfig.drmConfig
                val mediaItem = createMediaItem(url, subtitleConfigs, drmConfig)

                HlsMediaSource.Factory(httpFactory).apply {
                    // The DRM session provider is set only when createDrmProvider returns one,
                    // which needs a non-blank token; the license URL on the item is checked
                    // separately.
                    createDrmProvider(drmConfig)?.let { setDrmSessionManagerProvider(it) }
                }.createMediaSource(mediaItem)
            }

            Uri.parse(url).path?.endsWith(".mpd") == true -> {
                val drmConfig = DrmConfig.drmConfig
                val mediaItem = createMediaItem(url, subtitleConfigs, drmConfig)
                val drmProvider = createDrmProvider(drmConfig)
                if (drmProvider != null) {
                    DefaultMediaSourceFactory(httpFactory).setDrmSessionManagerProvider(drmProvider)
                        .createMediaSource(mediaItem)
                } else {
                    DefaultMediaSourceFactory(httpFactory).createMediaSource(mediaItem)
                }
            }

            else -> {
                val mediaItem = MediaItem.Builder()
                    .setUri(url)
                    .setSubtitleConfigurations(subtitleConfigs)
                    .build()
                DefaultMediaSourceFactory(httpFactory).createMediaSource(mediaItem)
            }
        }
    }

    @OptIn(UnstableApi::class)
    private fun createDrmProvider(drmConfig: MediaDrmConfiguration?): DrmSessionManagerProvider? {
        // Returns null unless the scheme is Widevine and the token is non-blank; a null config
        // fails the scheme check.
        if (drmConfig?.protectionScheme != DrmProtectionScheme.WIDEVINE || drmConfig.drmToken.isBlank()) return null

        val licenseManager = DrmConfig.buildDrmSessionManager()
        // MODE_PLAYBACK with a null offline key means licenses are fetched online for each
        // session.
        licenseManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, null)
        // The same session manager is handed out for every media item this provider serves.
        return DrmSessionManagerProvider { _ -> licenseManager }
    }

    @OptIn(UnstableApi::class)
    private fun createPlayer(context: Context, adsFrameLayout: FrameLayout, ads: PlayerAd) {
        // Nothing happens without a URL, and nothing happens while a player already exists in
        // _playerFlow.
        val uri = mediaUrl ?: return

        if (_playerFlow.value == null) {
            // The selector and its parameter builder are created before the coroutine, so
            // trackSelector!! below refers to this instance.
            trackSelector = DefaultTrackSelector(context)
            val parametersBuilder = DefaultTrackSelector.Parameters.Builder(context)
            trackSelectorBuilder = parametersBuilder
            trackSelector?.setParameters(parametersBuilder)

            // Runs on viewModelScope, which uses the main dispatcher, so the player is built and
            // driven on the main looper.
            viewModelScope.launch {
                try {
                    _uiState.value = VideoPlayerScreenUiState.Loading

                    // mediaUrl was checked non-null above, at the uri assignment.
                    val contentSource = createMediaSource(mediaUrl!!)

                    val hasVideoAd = ads.adUrl.isNotEmpty() && ads.isVideo
                    // The ad source is built without subtitles, so it leaves the caption state
                    // alone.
                    val adSource = if (hasVideoAd) createMediaSource(ads.adUrl, false) else null

                    val renderersFactory = DefaultRenderersFactory(context)
                        .setEnableDecoderFallback(true)

                    val player = ExoPlayer.Builder(context, renderersFactory)
                        .setTrackSelector(trackSelector!!)
                        .build()

                    // Called before any media is set, so currentTracks is empty: a
                    // disabled-caption state is applied, but a chosen index returns early in
                    // selectSubtitleTrack.
                    applyTrackSelection(player)

                    // Concatenation puts the ad at item index 0 and the content at index 1, which
                    // is what onMediaItemTransition relies on.
                    player.setMediaSource(
                        if (hasVideoAd) ConcatenatingMediaSource(adSource!!, contentSource) else contentSource
                    )

                    // Image ad: the player gets a source but is not prepared here; endImageAd
                    // prepares and starts it when the ad ends.
                    if (ads.adUrl.isNotEmpty() && !ads.isVideo) {
                        // Image ad: show it in the ad frame
                        _isAdShowingFlow.value = true

                        _uiState.value = VideoPlayerScreenUiState.Done(ads.adUrl)

                        // Earlier ad views are removed first, so only one image fills the frame.
                        adsFrameLayout.removeAllViews()
                        val imageView = ImageView(context).apply {
                            layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                        adsFrameLayout.addView(imageView)
                        Glide.with(context)
                            .load(ads.adUrl)
                            .into(imageView)
                        // Only playWhenReady is set, so playback begins on the prepare that
                        // endImageAd performs.
                        launch {
                            player.playWhenReady = true
                        }
                    } else {
                        // VIDEO AD or NO AD — normal behaviour
                        _isAdShowingFlow.value = hasVideoAd
                        _uiState.value = VideoPlayerScreenUiState.Done(uri)
                        player.prepare()
                        player.play()
                        player.playWhenReady = true
                    }

                    // The player is published to the field and the flow last, so observers only
                    // see a player whose listeners and source are set.
                    player.addAnalyticsListener(AnalyticsForwarder())
                    player.addListener(PlayerListener(hasVideoAd, uri))
                    exoPlayer = player

                    _playerFlow.value = exoPlayer
                } catch (e: Exception) {
                    e.printStackTrace()
                    _isAdShowingFlow.value = false
                    handlePlaybackError(
                        e as? PlaybackException
                            ?: PlaybackException(e.message, e, PlaybackException.ERROR_CODE_UNSPECIFIED)
                    )
                    _isBufferingFlow.value = false
                    isResumeState.value = false
                }
            }
        }
    }

    /**
     * Passes bandwidth estimates, audio underruns and speed changes to the current tracker;
     * nothing happens when there is none.
     */
    private class AnalyticsForwarder : AnalyticsListener {

        override fun onBandwidthEstimate(
            eventTime: AnalyticsListener.EventTime,
            totalLoadTimeMs: Int,
            totalBytesLoaded: Long,
            bitrateEstimate: Long
        ) {
            super.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
            TrpTracker.currentTrp()?.updateBandwidth(bitrateEstimate)
        }

        override fun onAudioUnderrun(
            eventTime: AnalyticsListener.EventTime,
            bufferSize: Int,
            bufferSizeMs: Long,
            elapsedSinceLastFeedMs: Long
        ) {
            TrpTracker.currentTrp()?.onAudioUnderrun(
                eventTime,
                bufferSize,
                bufferSizeMs,
                elapsedSinceLastFeedMs
            )
        }

        override fun onPlaybackParametersChanged(
            eventTime: AnalyticsListener.EventTime,
            playbackParameters: PlaybackParameters
        ) {
            TrpTracker.currentTrp()?.onPlaybackParametersChanged(eventTime, playbackParameters)
        }
    }
    // endregion

    // region Subtitle Management
    private fun disableSubtitles(exoPlayer: ExoPlayer? = playerFlow.value) {
        exoPlayer ?: return
        val params = exoPlayer.trackSelectionParameters.buildUpon()

        // Clear any subtitle overrides and disable text tracks
        params.clearOverridesOfType(C.TRACK_TYPE_TEXT)
        // Turning the whole text type off hides side-loaded and in-stream captions alike.
        params.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)

        // Keep audio language preference
        getSelectedAudioFormat()?.language?.let { audioLang ->
            params.setPreferredAudioLanguage(audioLang)
        }

        exoPlayer.trackSelectionParameters = params.build()
    }
    // endregion

    // region Resolution Management
    private data class VideoResolutionOption(
        val groupIndex: Int,
        val trackIndex: Int,
        val key: String,
        val label: String,
        val height: Int,
        val bitrate: Int
    )

    /**
     * One option per distinct height, keeping the highest-bitrate supported track. Example: tracks
     * 1080p at 5 Mbps, 720p at 2.5 Mbps and 720p at 3 Mbps give [1080 at 5 Mbps, 720 at 3 Mbps],
     * tallest first.
     */
    private fun getResolutionVariants(): List<VideoResolutionOption> {
        val exoPlayer = exoPlayer ?: return emptyList()
        val videoGroups = exoPlayer.currentTracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }

        val uniqueResolutions = mutableMapOf<Int, VideoResolutionOption>()

        videoGroups.forEachIndexed { groupIndex, group ->
            for (trackIndex in 0 until group.length) {
                // Tracks the device cannot play and tracks without a positive height never become
                // options.
                if (!group.isTrackSupported(trackIndex)) continue
                val format = group.getTrackFormat(trackIndex)
                val height = format.height
                if (height <= 0) continue

                val existingOption = uniqueResolutions[height]
                // A first track for a height has no existing bitrate, and MIN_VALUE lets it win.
                val existingBitrate = existingOption?.let {
                    videoGroups[it.groupIndex].getTrackFormat(it.trackIndex).bitrate
                } ?: Int.MIN_VALUE

                if (existingOption == null || format.bitrate > existingBitrate) {
                    uniqueResolutions[height] = VideoResolutionOption(
                        groupIndex = groupIndex,
                        trackIndex = trackIndex,
                        key = height.toString(),
                        label = "${height}p",
                        height = height,
                        bitrate = format.bitrate
                    )
                }
            }
        }

        return uniqueResolutions.values.sortedByDescending { it.height }
    }

    /**
     * Same scan as getSelectedAudioFormat but over video groups; null before tracks are selected.
     */
    private fun getSelectedVideoFormat(): Format? {
        val exoPlayer = exoPlayer ?: return null
        exoPlayer.currentTracks.groups.forEach { group ->
            if (group.type != C.TRACK_TYPE_VIDEO) return@forEach
            for (i in 0 until group.length) {
                if (group.isTrackSelected(i)) {
                    return group.getTrackFormat(i)
                }
            }
        }
        return null
    }

    /**
     * First tries the tallest non-failed option below the failed height. Example: options 1080,
     * 720 and 480 with 1080 failed give 720. If nothing qualifies, it takes the first non-failed
     * option below the failed bitrate, or any non-failed option when the bitrate is not positive.
     * An unknown height falls back to the playing height, then to MAX_VALUE, so every option
     * counts as lower.
     */
    private fun findLowerResolution(failedHeight: Int, failedBitrate: Int): VideoResolutionOption? {
        val effectiveFailedHeight = failedHeight.takeIf { it > 0 }
            ?: getSelectedVideoFormat()?.height?.takeIf { it > 0 }
            ?: Int.MAX_VALUE
        return getResolutionVariants()
            .filter { it.height < effectiveFailedHeight }
            .filter { it.height !in failedHeights }
            .firstOrNull()
            ?: getResolutionVariants()
                .filter { it.height !in failedHeights }
                .filter { candidate ->
                    failedBitrate <= 0 || candidate.bitrate < failedBitrate
                }
                .firstOrNull()
    }

    /**
     * Publishes an empty resolution section when there is no player, no video group, or at most
     * one distinct height, so Auto only appears when there is a real choice.
     */
    private fun updateResolutionOptions() {
        val player = exoPlayer ?: run {
            _resolutionSectionsState.value =
                listOf(MediaSettingSection("Resolution", emptyList(), MediaSettingsEnum.RESOLUTION))
            return
        }

        val videoGroups = player.currentTracks.groups
            .filter { it.type == C.TRACK_TYPE_VIDEO }

        if (videoGroups.isEmpty()) {
            _resolutionSectionsState.value =
                listOf(MediaSettingSection("Resolution", emptyList(), MediaSettingsEnum.RESOLUTION))
            return
        }

        val resolutionVariants = getResolutionVariants()
        Log.d(
            TAG,
            "Video variants found=${resolutionVariants.size}. multiResolution=${resolutionVariants.size > 1}"
        )
        if (resolutionVariants.size <= 1) {
            _resolutionSectionsState.value =
                listOf(MediaSettingSection("Resolution", emptyList(), MediaSettingsEnum.RESOLUTION))
            return
        }

        // Fall back to Auto when the manually selected resolution no longer exists
        if (!isAutoResolution && selectedResolutionKey != null &&
            resolutionVariants.none { it.key == selectedResolutionKey }) {
            selectedResolutionKey = null
            isAutoResolution = true
        }

        // The Auto item carries the "auto" string and each other item carries its
        // VideoResolutionOption, which are the two value types changeResolution accepts.
        val items = buildList {
            add(MediaSettingItem(
                text = "Auto",
                isSelected = isAutoResolution,
                value = DEFAULT_RESOLUTION_KEY
            ))

            addAll(resolutionVariants.map { variant ->
                MediaSettingItem(
                    text = variant.label,
                    isSelected = !isAutoResolution && variant.key == selectedResolutionKey,
                    value = variant
                )
            })
        }

        _resolutionSectionsState.value = listOf(
            MediaSettingSection("Resolution", items, MediaSettingsEnum.RESOLUTION)
        )
    }

    /**
     * The audio language is pinned first, so the reselection keeps the current audio.
     */
    private fun changeResolution(value: Any, context: Context) {
        Log.d(TAG, "changeResolution invoked valueType=${value::class.java.simpleName}")
        val player = playerFlow.value ?: return

        val params = player.trackSelectionParameters.buildUpon()
        val selectedAudioLanguage = getSelectedAudioFormat()?.language
        selectedAudioLanguage?.let {
            params.setPreferredAudioLanguage(it)
        }

        when (value) {
            is String -> {
                // Auto removes the video overrides and size and bitrate caps, and forgets failed
                // heights, so every rendition is eligible again.
                if (value == DEFAULT_RESOLUTION_KEY) {
                    params.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
                    params.setMaxVideoSize(Int.MAX_VALUE, Int.MAX_VALUE)
                    params.setMaxVideoBitrate(Int.MAX_VALUE)
                    failedHeights.clear()
                    selectedResolutionKey = null
                    isAutoResolution = true
                }
            }
            is VideoResolutionOption -> {
                // applyResolutionOption builds and applies its own parameters, so the builder made
                // here is dropped for this case.
                applyResolutionOption(player, value)
                selectedResolutionKey = value.key
                isAutoResolution = false
                Log.d(
                    TAG,
                    "Applied manual resolution=${value.label} height=${value.height} bitrate=${value.bitrate}"
                )
            }
        }

        // Strings other than "auto" still reapply the current parameters, with only the audio
        // preference changed.
        if (value !is VideoResolutionOption) {
            player.setTrackSelectionParameters(params.build())
        }
        // Re-marks the selected item from the updated key and auto flag.
        updateResolutionOptions()
    }

    /**
     * The option may predate the latest track change, so both indices are checked against the
     * current tracks and nothing is applied if either is out of range.
     */
    private fun applyResolutionOption(player: ExoPlayer, option: VideoResolutionOption) {
        val paramsBuilder = player.trackSelectionParameters.buildUpon()
        getSelectedAudioFormat()?.language?.let { language ->
            paramsBuilder.setPreferredAudioLanguage(language)
        }

        val videoGroups = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }
        if (option.groupIndex !in videoGroups.indices) {
            Log.d(TAG, "Cannot apply resolution: groupIndex=${option.groupIndex} out of range")
            return
        }

        val group = videoGroups[option.groupIndex]
        if (option.trackIndex !in 0 until group.length) {
            Log.d(TAG, "Cannot apply resolution: trackIndex=${option.trackIndex} out of range for group length=${group.length}")
            return
        }

        paramsBuilder.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
        paramsBuilder.setOverrideForType(
            androidx.media3.common.TrackSelectionOverride(
                group.mediaTrackGroup,
                listOf(option.trackIndex)
            )
        )
        // Caps the height at the chosen one with width unbounded, and the bitrate too when known.
        // Example: 720p at 3 Mbps gives a height cap of 720 and a bitrate cap of 3000000.
        paramsBuilder.setMaxVideoSize(Int.MAX_VALUE, option.height)
        if (option.bitrate > 0) {
            paramsBuilder.setMaxVideoBitrate(option.bitrate)
        }

        player.setTrackSelectionParameters(paramsBuilder.build())
    }

    /**
     * Reapplies the remembered caption choice to the given player, by default the current one.
     */
    private fun applyTrackSelection(player: ExoPlayer? = playerFlow.value) {
        // Re-apply the current subtitle selection
        if (selectedSubtitleIndex == -1) {
            disableSubtitles(player)
        } else {
            selectSubtitleTrack(selectedSubtitleIndex, player)
        }
    }
    // endregion

    // region Player Lifecycle
    suspend fun updateFingerPrintPosition(screenWidth: Int, screenHeight: Int, textWidth: Int?, textHeight: Int?) {
        if (textWidth == null || textHeight == null) {
            _isFingerprintVisible.value = false
            return
        }
        // Each size value is turned into milliseconds by multiplying by 1000. Example: textWidth 5
        // and textHeight 3 keep the overlay hidden for 5 s and visible for 3 s.
        val hiddenDuration = textWidth * 1000L
        val visibleDuration = textHeight * 1000L
        while (true) {
            _isFingerprintVisible.value = false
            // The position is drawn while the overlay is hidden, with x below screenWidth - 100
            // and y below screenHeight - 50, and the raw integers are used as dp.
            fingerPrintX.value = Random.nextInt(0, screenWidth - 100).dp
            fingerPrintY.value = Random.nextInt(0, screenHeight - 50).dp
            delay(hiddenDuration)
            _isFingerprintVisible.value = true
            delay(visibleDuration)
        }
    }

    /**
     * The URL must be set before createPlayer reads it, and subtitles must load before the source
     * is built; polling starts at once and idles until the player appears.
     */
    fun initialize(context: Context, url: String, adsFrameLayout: FrameLayout, ads: PlayerAd) {
        this.mediaUrl = url
        loadSubtitles()
        createPlayer(context, adsFrameLayout, ads)
        startPositionUpdates()
    }

    /**
     * Clears failed heights so a new item starts with every rendition available.
     * The resolution chosen by hand or by a fallback goes too, with its caps.
     */
    private fun resetPlayback() {
        playbackPositionState.longValue = 0L
        seekPositionFlow.value = 0L
        failedHeights.clear()
        selectedResolutionKey = null
        isAutoResolution = true
        // Without a player only the stored state is reset; the caps apply to the next player only
        // through later selections.
        playerFlow.value?.let { player ->
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .clearOverridesOfType(C.TRACK_TYPE_VIDEO)
                .setMaxVideoSize(Int.MAX_VALUE, Int.MAX_VALUE)
                .setMaxVideoBitrate(Int.MAX_VALUE)
                .build()
        }
    }

    /**
     * Cancels any earlier poll, then every 300 ms copies position, duration and playing state;
     * duration is whatever the player reports, including C.TIME_UNSET before it is known.
     */
    private fun startPositionUpdates() {
        playbackJob?.cancel()
        playbackJob = viewModelScope.launch {
            while (isActive) {
                _playerFlow.value?.let { player ->
                    _positionFlow.value = player.currentPosition
                    _durationFlow.value = player.duration
                    _isPlayingFlow.value = player.isPlaying
                }
                delay(POSITION_UPDATE_INTERVAL)
            }
        }
    }

    /**
     * Only the poll is stopped here; the player itself is released through releasePlayer.
     */
    override fun onCleared() {
        super.onCleared()
        playbackJob?.cancel()
    }
    // endregion

    // region Getters & Utilities
    private fun loadSubtitles() {
        // Reads the current list from SubtitleConfig and clamps the selection; the menu is rebuilt
        // later, when a media source is created.
        subtitleList = SubtitleConfig.getSubtitleList()

        if (selectedSubtitleIndex >= subtitleList.size) {
            selectedSubtitleIndex = -1
        }
    }

    /**
     * White text on transparent background and window, with a dark gray drop shadow and the
     * default typeface.
     */
    fun getCaptionStyle(): CaptionStyleCompat {
        return CaptionStyleCompat(
            Color.WHITE,
            Color.TRANSPARENT,
            Color.TRANSPARENT,
            CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
            Color.DKGRAY,
            Typeface.DEFAULT
        )
    }

    /**
     * Only the URI path is checked, case-insensitively: "sub.VTT?x=1" gives text/vtt, and every
     * other extension is treated as SubRip.
     */
    private fun getMimeType(url: String): String {
        val path = Uri.parse(url).path ?: ""
        return when {
            path.endsWith(".vtt", ignoreCase = true) || path.endsWith(".webvtt", ignoreCase = true) -> "text/vtt"
            else -> "application/x-subrip"
        }
    }

    /**
     * Missing values become the text "null" through toString. progress_index is position divided
     * by one hundredth of duration, a percentage. Example: 30000 ms of 120000 ms gives 30000 /
     * 1200 = 25.
     */
    fun buildAnalyticsParams(): Map<String, Any> {
        val config = MediaMetadataConfig
        return mapOf(
            "slug" to (config.mediaMetadata?.mediaSlug).toString(),
            "watch_duration" to (playerFlow.value?.currentPosition).toString(),
            "screen_shot" to "",
            "created_at" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss a", Locale.getDefault()).format(Date()),
            "progress_index" to playerFlow.value?.currentPosition
                ?.div((playerFlow.value?.duration ?: 0L) / 100).toString(),
            "parent_slug" to (config.mediaMetadata?.mediaParentSlug).toString(),
            "play_episodes" to (config.mediaMetadata?.mediaChildrenEpisodeIndex).toString(),
        )
    }

    fun setFocusRequester(value: FocusRequester) {
        _focusRequesterState.value = value
    }
    // endregion

    // region SeekBehavior
    fun seekForward() {
        // Moves 10 s from the current position with no clamping here, and reports the same step to
        // the tracker.
        val currentPosition = _playerFlow.value?.currentPosition ?: 0L
        _playerFlow.value?.seekTo(currentPosition + 10000L)
        TrpTracker.currentTrp()?.onSeekForward(10000L)
    }

    fun seekBackward() {
        val currentPosition = _playerFlow.value?.currentPosition ?: 0L
        _playerFlow.value?.seekTo(currentPosition - 10000L)
        TrpTracker.currentTrp()?.onSeekBackward(10000L)
    }
    // endregion

    // region Player State Access
    fun isPlayerInitialized(): Boolean = _playerFlow.value != null

    fun getFocusRequesterFlow(): StateFlow<FocusRequester> = focusRequesterFlow

    fun setBuffering(isBuffering: Boolean) {
        _isBufferingFlow.value = isBuffering
    }

    fun hasEpisodes(): Boolean {
        return MediaMetadataConfig.episodeList.isNotEmpty()
    }

    /**
     * Finds the current episode by slug; no match or no episodes gives false. Example: three
     * episodes with the current one at index 2 gives false.
     */
    fun hasNextEpisode(): Boolean {
        val config = MediaMetadataConfig
        val episodes = config.episodeList
        if (episodes.isEmpty()) return false

        val currentEpisode = episodes.firstOrNull { it.slug == config.mediaMetadata?.mediaSlug }
            ?: return false

        return episodes.indexOf(currentEpisode) != episodes.size - 1
    }

    /**
     * Same lookup as hasNextEpisode; true for any matched episode except the first.
     */
    fun hasPreviousEpisode(): Boolean {
        val config = MediaMetadataConfig
        val episodes = config.episodeList
        if (episodes.isEmpty()) return false

        val currentEpisode = episodes.firstOrNull { it.slug == config.mediaMetadata?.mediaSlug }
            ?: return false

        return episodes.indexOf(currentEpisode) != 0
    }

    fun setTitle(value: String) {
        _title.value = value
    }

    fun setLive(value: Boolean) {
        _isLive.value = value
    }

    fun getSpeedSections(): StateFlow<List<PlaybackSpeedSettingSection>> = _speedSectionsState

    fun setMuted(value: Boolean) {
        _isMutedFlow.value = value
    }

    fun setLocked(value: Boolean) {
        isLockedFlow.value = value
    }

    fun setControlsVisible(visible: Boolean) {
        _isControlVisibleFlow.value = visible
    }

    /**
     * Wraps failures from rebuilding the source in a PlaybackException, so they reach the error UI
     * instead of propagating.
     */
    fun reloadMediaSafely() {
        try {
            reloadCurrentMedia()
        } catch (e: Exception) {
            handlePlaybackError(
                e as? PlaybackException
                    ?: PlaybackException(e.message, e, PlaybackException.ERROR_CODE_UNSPECIFIED)
            )
        }
    }
    // endregion

    // region Player Controls
    fun togglePlayPause(status: Boolean) {
        viewModelScope.launch {
            _isPlayingFlow.value = !status
            if (!status) {
                _playerFlow.value?.play()
                TrpTracker.currentTrp()?.onPlay()
            } else {
                _playerFlow.value?.pause()
                TrpTracker.currentTrp()?.onPause()
            }
        }
    }

    /**
     * The URL is taken from MediaMetadataConfig, not from the mediaUrl field. createMediaSource
     * rebuilds the caption menu, and the new source is prepared and played only when a player
     * exists.
     */
    fun reloadCurrentMedia() {
        val config = MediaMetadataConfig
        val title = config.mediaMetadata?.mediaTitle ?: ""
        setTitle(title)
        loadSubtitles()
        val mediaUrl = config.mediaMetadata?.mediaUrl ?: ""
        val mediaSource = createMediaSource(mediaUrl)
        // A retry after an error shows the player again.
        _isErrorFlow.value = false
        _uiState.value = VideoPlayerScreenUiState.Done(mediaUrl)
        playerFlow.value?.apply {
            setMediaSource(mediaSource)
            prepare()
            play()
        }
        // Runs after the new source is set, so the cleared video caps and failed heights apply to
        // the new item.
        resetPlayback()
        // Uses the current tracks, which may still belong to the previous item, so a caption index
        // can be skipped until tracks arrive.
        applyTrackSelection()
    }

    fun setSettingsVisible(visible: Boolean) {
        Log.i(TAG, visible.toString())
        _isSettingsVisibleFlow.value = visible
    }

    fun setShowMediaSettings(visible: Boolean) {
        _showMediaSettings.value = visible
        // Closing the panel hands focus back to its button.
        _shouldFocusMediaSetting.value = !visible
    }

    fun setMediaSettingsSelected(selected: Boolean) {
        _shouldFocusMediaSetting.value = selected
    }

    fun setShowPlaylist(visible: Boolean) {
        _showPlaylist.value = visible
        // Closing the playlist hands focus back to its button.
        _shouldFocusPlaylistButton.value = !visible
    }

    fun setPlaylistSelected(selected: Boolean) {
        _shouldFocusPlaylistButton.value = selected
    }

    /**
     * Prepares an idle player (after an error or a stop) at the given position.
     */
    fun preparePlayer(positionMs: Long) {
        // Seeks before prepare, so loading starts at the requested position.
        _playerFlow.value?.apply {
            seekTo(positionMs)
            prepare()
        }
    }

    /**
     * Ends an image ad: the ad frame is cleared and the content, not prepared while the image
     * showed, starts.
     */
    fun endImageAd(adsFrameLayout: FrameLayout) {
        adsFrameLayout.removeAllViews()
        _isAdShowingFlow.value = false
        _playerFlow.value?.apply {
            prepare()
            play()
        }
    }

    fun pausePlayer() {
        _playerFlow.value?.pause()
    }

    fun resumePlayer() {
        _playerFlow.value?.play()
    }

    fun releasePlayer() {
        // Clearing the flow lets a later createPlayer build a new player and makes
        // isPlayerInitialized false.
        _playerFlow.value?.release()
        _playerFlow.value = null
        _isAdShowingFlow.value = false
    }
    // endregion

    // region Settings Updates
    fun updateSettingSection(
        context: Context,
        sectionTitle: String,
        itemText: String,
        type: MediaSettingsEnum,
        value: Any
    ) {
        when (type) {
            MediaSettingsEnum.SUB_TITlE -> {
                // applySettingValue runs inside the map, so the player changes before the new
                // section is published.
                _captionSectionsState.value = _captionSectionsState.value.map { section ->
                    if (section.title == sectionTitle) {
                        section.copy(items = section.items.map { item ->
                            if (item.text == itemText) {
                                applySettingValue(type, value, context)
                            }
                            item.copy(isSelected = item.text == itemText)
                        })
                    } else section
                }
            }
            MediaSettingsEnum.PLAYBACK_SPEED -> {
                _speedSectionsState.value = _speedSectionsState.value.map { section ->
                    if (section.title == sectionTitle) {
                        section.copy(items = section.items.map { item ->
                            if (item.text == itemText) {
                                applySettingValue(type, item.value, context)
                            }
                            item.copy(isSelected = item.text == itemText)
                        })
                    } else section
                }
            }
            // Applied before re-marking, because changeResolution republishes the section and this
            // map then adjusts its selection by text.
            MediaSettingsEnum.RESOLUTION -> {
                Log.d(
                    TAG,
                    "Resolution selection requested section=$sectionTitle item=$itemText valueType=${value::class.java.simpleName}"
                )
                applySettingValue(type, value, context)
                _resolutionSectionsState.value = _resolutionSectionsState.value.map { section ->
                    if (section.title == sectionTitle) {
                        section.copy(items = section.items.map { item ->
                            item.copy(isSelected = item.text == itemText)
                        })
                    } else section
                }
            }
            else -> {
                _audioSectionsState.value = _audioSectionsState.value.map { section ->
                    if (section.title == sectionTitle) {
                        section.copy(items = section.items.map { item ->
                            if (item.text == itemText) {
                                applySettingValue(type, item.value, context)
                            }
                            item.copy(isSelected = item.text == itemText)
                        })
                    } else section
                }
            }
        }
    }

    /**
     * Uses exact float equality with the player's speed, so a speed not in the list, or no player,
     * leaves no item selected.
     */
    fun updatePlaybackSpeedSelection() {
        _speedSectionsState.value = _speedSectionsState.value.map { section ->
            section.copy(items = section.items.map { item ->
                item.copy(isSelected = item.value == _playerFlow.value?.playbackParameters?.speed)
            })
        }
    }
    // endregion

    // region Error Handling
    private fun handlePlaybackError(error: PlaybackException) {
        _uiState.value = VideoPlayerScreenUiState.Error
        _isErrorFlow.value = true
        _errorMessageFlow.value = error.toErrorMessage()
        val errorDetails = formatErrorDetails(error)
        TrpTracker.reportPlaybackError(error.errorCode, errorDetails)
    }

    /**
     * Three codes get specific wording; every other code shares a generic message.
     */
    private fun PlaybackException.toErrorMessage(): PlayerErrorMessage {
        return when (errorCode) {
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> PlayerErrorMessage(
                title = "Playback Error",
                description = "The target host is unreachable.",
            )
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> PlayerErrorMessage(
                title = "Playback not supported",
                description = "This video cannot be played on this device.",
            )
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> PlayerErrorMessage(
                title = "Video unavailable",
                description = "This video is currently unavailable. Please try again later.",
            )
            else -> PlayerErrorMessage(
                title = "Playback Error",
                description = "Unable to load content at the moment. Please try again later."
            )
        }
    }

    private fun formatErrorDetails(error: PlaybackException): String {
        // A null or blank message is replaced, so the tracker always gets a non-empty description.
        val safeMessage = error.message?.takeIf { it.isNotBlank() } ?: "Unknown playback error"
        return "code=${error.errorCode}, message=$safeMessage"
    }
    // endregion

    private inner class PlayerListener(
        private val hasVideoAd: Boolean,
        private val uri: String
    ) : Player.Listener {

        override fun onPlayerError(error: PlaybackException) {
            // A decoder failure that can switch to a lower rendition never reaches the error UI.
            if (recoverFromDecoderError(error)) {
                return
            }
            handlePlaybackError(error)
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // Index 0 shows the ad overlay only when an ad comes first (hasVideoAd). Index 1
            // always hides it and may restore the saved position.
            val itemIndex = exoPlayer?.currentMediaItemIndex
            if (itemIndex == 0) {
                adShowingState().value = hasVideoAd
            } else if (itemIndex == 1) {
                adShowingState().value = false
                // This local uri shadows the constructor parameter; the saved watch position is
                // used only when the content item's URI equals mediaUrl and the position is
                // positive.
                val uri = mediaItem?.localConfiguration?.uri
                if (uri.toString() == mediaUrl) {
                    val watchDuration = MediaMetadataConfig.watchDuration
                    if (watchDuration > 0L) {
                        exoPlayer?.seekTo(watchDuration)
                    }
                }
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // Every raw state is published; STATE_ENDED leaves the buffering, error and playing
            // flags unchanged.
            _playerState.value = playbackState
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    TrpTracker.currentTrp()?.onBuffering()
                    _isBufferingFlow.value = true
                }
                Player.STATE_READY -> {
                    TrpTracker.currentTrp()?.onReady()
                    _isBufferingFlow.value = false
                    // Reaching READY clears an earlier error, which is how a recovered or retried
                    // playback hides the error view.
                    _isErrorFlow.value = false
                }
                Player.STATE_IDLE -> {
                    _isBufferingFlow.value = false
                    _isPlayingFlow.value = false
                }
            }
        }

        override fun onTracksChanged(tracks: Tracks) {
            mappedTrackInfo = trackSelector?.currentMappedTrackInfo
            // currentTracks must be stored first, because refreshTrackState reads it rather than
            // taking the tracks as an argument.
            currentTracks = tracks
            // Then the resolution and audio menus are rebuilt from the new tracks, so choices stay
            // in step with the stream.
            refreshTrackState()
            logVideoTracks(tracks)
            updateResolutionOptions()
            refreshAudioOptions()
        }
    }

    /**
     * Returns true only when the error is a video decoder failure, a lower rendition exists, and
     * the player has been set up to retry with it.
     */
    private fun recoverFromDecoderError(error: PlaybackException): Boolean {
        if (!isDecoderError(error)) return false

        val player = playerFlow.value ?: return false
        // The renderer's own format is preferred; otherwise the currently selected video track
        // stands for the failed one.
        val previousFormat = (error as? ExoPlaybackException)?.rendererFormat ?: getSelectedVideoFormat()
        val failedHeight = previousFormat?.height ?: -1
        // The default bitrate is negative, and findLowerResolution treats a non-positive bitrate
        // as no bitrate limit.
        val failedBitrate = previousFormat?.bitrate ?: -2147483647

        // Only known heights are recorded, so an unknown failure does not exclude any option.
        if (failedHeight > 0) {
            failedHeights.add(failedHeight)
        }

        val fallback = findLowerResolution(failedHeight, failedBitrate) ?: run {
            Log.w(
                TAG,
                "No lower rendition available after decoder failure. failedHeight=$failedHeight failedBitrate=$failedBitrate"
            )
            return false
        }

        // Prefers the live position, then the last stored one, and never uses a negative value.
        val positionMs = when {
            player.currentPosition >= 0L -> player.currentPosition
            playbackPositionState.longValue >= 0L -> playbackPositionState.longValue
            else -> 0L
        }
        val mediaItemIndex = player.currentMediaItemIndex

        // The fallback is stored as a manual choice, so the resolution menu shows it selected
        // rather than Auto.
        applyResolutionOption(player, fallback)
        selectedResolutionKey = fallback.key
        isAutoResolution = false
        _isErrorFlow.value = false
        _isBufferingFlow.value = true
        isResumeState.value = true
        updateResolutionOptions()

        Log.w(
            TAG,
            "Recovering decoder failure by switching to ${fallback.label} from height=$failedHeight bitrate=$failedBitrate"
        )

        // The error leaves the player idle, so it must be prepared again; seeking by item index
        // resumes the same item when an ad comes first.
        player.prepare()
        player.seekTo(mediaItemIndex, positionMs)
        player.playWhenReady = true
        return true
    }

    /**
     * Only the four decoding codes qualify, and only for a renderer error from a video renderer or
     * with a video MIME type; a non-Exo exception is matched on "MediaCodecVideoRenderer" in its
     * message.
     */
    private fun isDecoderError(error: PlaybackException): Boolean {
        return when (error.errorCode) {
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> {
                val exoError = error as? ExoPlaybackException
                if (exoError != null) {
                    val rendererName = exoError.rendererName ?: ""
                    // Only renderer failures of the video renderer count as decoder errors
                    exoError.type == ExoPlaybackException.TYPE_RENDERER &&
                        (rendererName.contains("Video", ignoreCase = true) ||
                            exoError.rendererFormat?.sampleMimeType?.startsWith("video") == true)
                } else {
                    (error.message ?: "").contains("MediaCodecVideoRenderer", ignoreCase = true)
                }
            }
            else -> false
        }
    }

    /**
     * Walks every selected track: video sets the height label and audio sets its label or
     * language, with a later audio group overriding an earlier one. Example: 720p video and
     * "English" audio give "720p • English"; with no selected video the label starts with "Auto".
     */
    private fun refreshTrackState(audioTracks: Tracks? = null) {
        val tracks = audioTracks ?: currentTracks ?: return
        var selectedResText: String? = null
        var selectedAudioText: String? = null

        for (group in tracks.groups) {
            for (i in 0 until group.length) {
                if (!group.isTrackSelected(i)) continue
                val format = group.getTrackFormat(i)
                when (group.type) {
                    C.TRACK_TYPE_VIDEO -> if (format.height > 0) selectedResText = "${format.height}p"
                    C.TRACK_TYPE_AUDIO -> selectedAudioText = format.label ?: format.language
                }
            }
        }

        _currentTrackText.value = buildString {
            append(selectedResText ?: "Auto")
            if (!selectedAudioText.isNullOrBlank()) append(" • $selectedAudioText")
        }
    }

    /**
     * Debug logging only: group count, adaptivity, and each video track's selection, size,
     * bitrate, codecs and label.
     */
    private fun logVideoTracks(tracks: Tracks) {
        val videoGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }
        if (videoGroups.isEmpty()) return

        Log.d(TAG, "Tracks callback video group count=${videoGroups.size}")
        videoGroups.forEachIndexed { groupIndex, group ->
            Log.d(
                TAG,
                "videoGroup[$groupIndex] length=${group.length} adaptiveSupported=${group.isAdaptiveSupported}"
            )
            for (trackIndex in 0 until group.length) {
                val format = group.getTrackFormat(trackIndex)
                Log.d(
                    TAG,
                    "videoTrack[$groupIndex:$trackIndex] selected=${group.isTrackSelected(trackIndex)} width=${format.width} " +
                        "height=${format.height} bitrate=${format.bitrate} codecs=${format.codecs.orEmpty()} label=${format.label.orEmpty()}"
                )
            }
        }
    }
}
