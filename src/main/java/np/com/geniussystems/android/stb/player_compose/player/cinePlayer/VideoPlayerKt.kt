@file:JvmName("VideoPlayerKt")

package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.widget.FrameLayout

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.times
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Text

import coil.compose.AsyncImage

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import np.com.geniussystems.android.stb.player_compose.player.component.PlaybackTimeText
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerControlButton
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerControls
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerErrorContent
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerPlaylistPanel
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerSeekBar
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerSettingsPanel
import np.com.geniussystems.android.stb.player_compose.player.component.observable.ObserveMediaSettingFocused
import np.com.geniussystems.android.stb.player_compose.player.component.observable.ObservePlayListButtonFocused
import np.com.geniussystems.android.stb.player_compose.player.component.observable.ObservePlayerLifecycle
import np.com.geniussystems.android.stb.player_compose.player.component.observable.ObserveSeekbarFocused
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.config.FilmStripConfig
import np.com.geniussystems.android.stb.player_compose.player.config.MediaMetadataConfig
import np.com.geniussystems.android.stb.player_compose.player.config.SubtitleConfig
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSettingsEnum
import np.com.geniussystems.android.stb.player_compose.player.model.PlaylistItem
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel
import np.com.geniussystems.android.stb.player_compose.player.view_model.rememberVideoPlayerState

import resources.R

import tracking.TrpManager

import uikit.handleRemoteKeys
import uikit.padTwoDigits
import uikit.thenIf

import unnamed.VideoPlayerScreenUiState
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * This is the full-screen player. It renders by screen state, forwards player state changes to
 * onPlayerState, and reports watch history through the two callbacks. When autoPlay is true,
 * seeking from the buttons and seek bar is disabled.
 */
@SuppressLint("SuspiciousIndentation")
@Composable
fun VideoPlayer(
    watermarkImage: String,
    videoPlayerViewModel: VideoPlayerViewModel = viewModel(),
    drmConfig: DrmConfig?,
    subtitleConfig: SubtitleConfig?,
    mediaMetaConfig: MediaMetadataConfig,
    filmStripConfig: FilmStripConfig,
    onPlayerState: (state: Int, viewModel: VideoPlayerViewModel) -> Unit,
    onPlaylistItemClick: (slug: String, viewModel: VideoPlayerViewModel) -> Unit,
    onSaveToWatchHistory: (data: Map<String, Any>, event: Lifecycle.Event) -> Unit,
    onRemoveFromWatchHistory: (id: String) -> Unit,
    ad: PlayerAd,
    autoPlay: Boolean = false,
    onBack: () -> Unit = {}
) {
    val context = LocalContext.current
    val exoPlayer by videoPlayerViewModel.exoPlayer.collectAsState()
    val screenUiState by videoPlayerViewModel.uiState.collectAsState()
    val isBuffering by videoPlayerViewModel.isBuffering.collectAsState()
    val videoPlayerState = rememberVideoPlayerState(4)
    val isAdShowing by videoPlayerViewModel.isAdShowing.collectAsState()
    val isPlaying by videoPlayerViewModel.isPlaying.collectAsState()
    // This is a one-shot flag. The seek-finish and cancel callbacks set it so that the play state
    // change that follows a seek does not pop the controls back up. The isPlaying effect clears it
    // the first time it consumes it.
    var suppressAutoShowOnNextPlay by remember { mutableStateOf(false) }
    val showFingerprint by videoPlayerViewModel.showFingerprint.collectAsState()
    val playerState by videoPlayerViewModel.playerState.collectAsState()
    val mediaTitle = videoPlayerViewModel.mediaTitle.collectAsState()
    val fingerprintOffsetX by videoPlayerViewModel.fingerprintOffsetX.collectAsState()
    val fingerprintOffsetY by videoPlayerViewModel.fingerprintOffsetY.collectAsState()
    val showError = videoPlayerViewModel.showError.collectAsState()
    val errorMessage by videoPlayerViewModel.errorMessage.collectAsState()
    // This single remembered FrameLayout is shared with AdPlayer and the content player view. It
    // is transparent so whatever is drawn beneath shows through.
    val playerView = remember {
        FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }
    }

    // The ad player is given the same container as the content player.
    AdPlayer(videoPlayerViewModel, context, playerView, ad)

    // While an ad runs the controls are locked first and then hidden. They are unlocked when the
    // ad ends but not re-shown here; the isPlaying effect shows them again.
    LaunchedEffect(isAdShowing) {
        if (isAdShowing) {
            videoPlayerState.lockControls()
            videoPlayerState.hideControls(true)
        } else {
            videoPlayerState.unlockControls()
        }
    }

    // This is keyed on both flags, so the end of an ad during playback also brings the controls
    // up.
    LaunchedEffect(isPlaying, isAdShowing) {
        if (isPlaying && !isAdShowing) {
            // The flag is consumed here rather than checked, so only the first play transition
            // after a seek is skipped. Later resumes show the controls again.
            if (suppressAutoShowOnNextPlay) {
                suppressAutoShowOnNextPlay = false
            } else {
                videoPlayerState.showControls(4)
            }
        }
    }

    val showMediaSettings by videoPlayerViewModel.showMediaSettings.collectAsState()
    val showPlaylist by videoPlayerViewModel.showPlaylist.collectAsState()

    // These requesters are remembered so their identities stay stable across recompositions. The
    // view model keeps one of them as lastFocusRequester.
    val mediaSettingsPanelFocusRequester = remember { FocusRequester() }
    val seekBarFocusRequester = remember { FocusRequester() }
    val playlistPanelFocusRequester = remember { FocusRequester() }
    val previousFocusRequester = remember { FocusRequester() }
    val nextFocusRequester = remember { FocusRequester() }
    val rewindFocusRequester = remember { FocusRequester() }
    val forwardFocusRequester = remember { FocusRequester() }
    val playPauseFocusRequester = remember { FocusRequester() }
    val mediaSettingsButtonFocusRequester = remember { FocusRequester() }
    val playlistButtonFocusRequester = remember { FocusRequester() }
    val errorRetryFocusRequester = remember { FocusRequester() }
    val mainBoxFocusRequester = remember { FocusRequester() }

    // An error takes focus for the retry button so the remote can act on it immediately.
    LaunchedEffect(showError.value) {
        if (showError.value) {
            errorRetryFocusRequester.requestFocus()
        }
    }

    val duration = videoPlayerViewModel.duration.collectAsState()

    ObservePlayPauseFocused(videoPlayerViewModel, playPauseFocusRequester)
    // When the controls become visible, onControlsShown receives the seek bar requester.
    ObserveControlsVisibility(videoPlayerState, videoPlayerViewModel) {
        onControlsShown(videoPlayerState, videoPlayerViewModel, seekBarFocusRequester)
    }
    ObserveMediaSettingFocused(videoPlayerViewModel, mediaSettingsButtonFocusRequester, videoPlayerState)
    ObservePlayListButtonFocused(videoPlayerViewModel, playlistButtonFocusRequester, videoPlayerState)
    ObserveSeekbarFocused(videoPlayerViewModel, seekBarFocusRequester, videoPlayerState)

    // This moves focus to the seek bar whenever playback runs with the controls up. It is skipped
    // during ads, while a settings or playlist panel owns focus, or before a player exists.
    LaunchedEffect(isPlaying, isAdShowing, videoPlayerState.isControlsVisible) {
        if (isPlaying && !isAdShowing && videoPlayerState.isControlsVisible && !showMediaSettings &&
            !showPlaylist && videoPlayerViewModel.exoPlayer.value != null
        ) {
            // The controls exist only inside exoPlayer?.let and may have just become visible. The
            // short delay gives the seek bar a frame to attach its FocusRequester before focus is
            // requested. Panel visibility is read when the effect starts and is not a key, so
            // opening a panel later does not rerun it.
            delay(50L)
            seekBarFocusRequester.requestFocus()
        }
    }

    var isSeeking by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // While seeking the shown position follows the seek preview instead of the player
    val currentPosition = if (isSeeking) {
        videoPlayerViewModel.seekController.position.toDuration(DurationUnit.MILLISECONDS)
    } else {
        videoPlayerViewModel.currentPosition.collectAsState().value.milliseconds
    }
    // Hours appear only when non-zero. For example, 3725000 ms splits into 1 h 2 min 5 s and is
    // shown with hours, while 65000 ms has 0 h and is shown as minutes and seconds.
    val positionText = currentPosition.toComponents { hours, minutes, seconds, _ ->
        if (hours > 0L) "$hours:${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
        else "${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
    }
    // This is formatted the same way as the position, so both texts switch to the hour form
    // independently.
    val totalDuration = duration.value.toDuration(DurationUnit.MILLISECONDS)
    val durationText = totalDuration.toComponents { hours, minutes, seconds, _ ->
        if (hours > 0L) "$hours:${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
        else "${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
    }

    val videoSettingSections = videoPlayerViewModel.videoSettingSections.collectAsState()
    val subtitleSettingSections = videoPlayerViewModel.subtitleSettingSections.collectAsState()
    val audioSettingSections = videoPlayerViewModel.audioSettingSections.collectAsState()
    val playbackSpeedSettingSections = videoPlayerViewModel.playbackSpeedSettingSections.collectAsState()

    // The effect is keyed on the collected value, so repeating the same state does not call
    // onPlayerState again.
    LaunchedEffect(playerState) {
        playerState?.let {
            onPlayerState(it, videoPlayerViewModel)
            // playerState is forwarded to the caller on every distinct non-null value. Only state
            // 4 with the controls showing also moves focus to play/pause.
            if (playerState == 4 && videoPlayerState.isControlsVisible) {
                playPauseFocusRequester.requestFocus()
            }
        }
    }

    val lifecycleContext = LocalContext.current
    // Pause and stop both run the watch-history save or remove callbacks. Destroy is passed only
    // the view model.
    ObservePlayerLifecycle(
        { onLifecycleCreate() },
        { onLifecyclePause(videoPlayerViewModel, onRemoveFromWatchHistory, onSaveToWatchHistory) },
        { onLifecycleStop(videoPlayerViewModel, onRemoveFromWatchHistory, onSaveToWatchHistory) },
        { onLifecycleDestroy(videoPlayerViewModel) },
        lifecycleContext
    )

    when (val uiState = screenUiState) {
        is VideoPlayerScreenUiState.Done -> {
            // A Done state with an empty url still shows the loading screen.
            if (uiState.url.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .onKeyEvent {
                            // Back is handled here only while no panel is open, because the panels
                            // consume their own Back on key up. Key down is always swallowed so
                            // that the up event arrives here as a pair.
                            val event = it.nativeKeyEvent
                            if (event.keyCode == KeyEvent.KEYCODE_BACK && !showMediaSettings && !showPlaylist) {
                                if (event.action == KeyEvent.ACTION_DOWN) {
                                    return@onKeyEvent true
                                }
                                // The first Back only hides the visible controls. A Back with the
                                // controls hidden saves watch history as ON_STOP, and both cases
                                // consume the event.
                                if (event.action == KeyEvent.ACTION_UP) {
                                    if (videoPlayerState.isControlsVisible) {
                                        videoPlayerState.hideControls(true)
                                        return@onKeyEvent true
                                    }
                                    saveToWatchHistory(
                                        videoPlayerViewModel,
                                        onRemoveFromWatchHistory,
                                        onSaveToWatchHistory,
                                        Lifecycle.Event.ON_STOP
                                    )
                                    return@onKeyEvent true
                                }
                            }
                            false
                        }
                        .focusable(!videoPlayerState.isControlsVisible && !showMediaSettings && !showPlaylist)
                ) {
                    Box(
                        modifier = Modifier
                            .thenIf(
                                !videoPlayerState.isControlsVisible,
                                Modifier.handleRemoteKeys(
                                    { onMainBoxCenterKey(videoPlayerState, videoPlayerViewModel, isAdShowing) },
                                    { onMainBoxUpKey(videoPlayerState, videoPlayerViewModel, isAdShowing) },
                                    null,
                                    null,
                                    { onMainBoxDownKey(videoPlayerState, videoPlayerViewModel, isAdShowing) }
                                )
                            )
                            .focusRequester(mainBoxFocusRequester)
                            .focusable()
                    ) {
                        // Whenever the controls hide, focus returns to the main box so the
                        // remote-key handlers above keep receiving keys.
                        LaunchedEffect(videoPlayerState.isControlsVisible) {
                            if (!videoPlayerState.isControlsVisible) {
                                mainBoxFocusRequester.requestFocus()
                            }
                        }

                        // Everything that depends on the player, including the controls and their
                        // focus requesters, exists only once the player is non-null.
                        exoPlayer?.let { player ->
                            AndroidView(factory = { ctx ->
                                createPlayerView(playerView, player, videoPlayerViewModel, ctx)
                            })

                            if (showFingerprint) {
                                Box(
                                    modifier = Modifier
                                        .offset(fingerprintOffsetX, fingerprintOffsetY)
                                        .background(Color.Black.copy(alpha = 0.3f))
                                        .clip(RoundedCornerShape(sws(4)))
                                        .align(Alignment.TopStart)
                                ) {
                                    // When no metadata is set, the overlay shows an empty string.
                                    val fingerPrintValue =
                                        MediaMetadataConfig.mediaMetadata?.fingerPrintValue ?: ""
                                    Text(
                                        fingerPrintValue,
                                        Modifier.padding(sws(4)),
                                        Color.White,
                                        sfs(9.0f)
                                    )
                                }
                            }

                            AsyncImage(
                                model = watermarkImage,
                                contentDescription = "Watermark Image",
                                modifier = Modifier
                                    .height(shs(52))
                                    .width(sws(100))
                                    .align(Alignment.BottomEnd)
                                    .padding(bottom = shs(24), end = sws(24)),
                                alpha = 0.5f
                            )

                            VideoPlayerControls(
                                player.l0(),
                                Modifier.align(Alignment.BottomCenter),
                                videoPlayerState,
                                {
                                    Box(modifier = Modifier.background(Color.Transparent)) {
                                        Row(horizontalArrangement = Arrangement.SpaceBetween) {
                                            // Previous and next buttons exist only when the view
                                            // model reports a playlist, so their focus requesters
                                            // are attached only then.
                                            if (videoPlayerViewModel.hasPlaylist()) {
                                                VideoPlayerControlButton(
                                                    Modifier
                                                        .focusRequester(previousFocusRequester)
                                                        .onFocusChanged {
                                                            if (it.isFocused) {
                                                                // Each control records itself as the last focus
                                                                // target on focus. The seek bar's finish callback
                                                                // restores focus from that record.
                                                                videoPlayerViewModel.updateLastFocusRequester(
                                                                    previousFocusRequester
                                                                )
                                                            }
                                                        }
                                                        .onKeyEvent {
                                                            if (it.key == Key.DirectionUp && it.type == KeyEventType.KeyDown) {
                                                                seekBarFocusRequester.requestFocus()
                                                                true
                                                            } else {
                                                                false
                                                            }
                                                        },
                                                    videoPlayerState,
                                                    player.l0(),
                                                    ImageVector.vectorResource(R.drawable.ic_media_previous),
                                                    ImageVector.vectorResource(R.drawable.ic_media_previous_focused),
                                                    "media previous",
                                                    { sendPlayerState(videoPlayerViewModel, onPlayerState, 9) },
                                                    !videoPlayerViewModel.hasPrevious()
                                                )
                                                Spacer(modifier = Modifier.width(sws(16)))
                                            }
                                            VideoPlayerControlButton(
                                                Modifier
                                                    .focusRequester(rewindFocusRequester)
                                                    .onFocusChanged {
                                                        if (it.isFocused) {
                                                            videoPlayerViewModel.updateLastFocusRequester(
                                                                rewindFocusRequester
                                                            )
                                                        }
                                                    }
                                                    .onKeyEvent {
                                                        // Unlike the other buttons, rewind also records the
                                                        // seek bar as the last focus target before moving
                                                        // there.
                                                        if (it.key == Key.DirectionUp && it.type == KeyEventType.KeyDown) {
                                                            videoPlayerViewModel.updateLastFocusRequester(
                                                                seekBarFocusRequester
                                                            )
                                                            seekBarFocusRequester.requestFocus()
                                                            true
                                                        } else {
                                                            false
                                                        }
                                                    },
                                                videoPlayerState,
                                                player.l0(),
                                                ImageVector.vectorResource(R.drawable.ic_media_back),
                                                ImageVector.vectorResource(R.drawable.ic_media_back_focused),
                                                "media back 5 sec",
                                                {
                                                    // When autoPlay is set, seeking from the buttons
                                                    // does nothing, and autoPlay is also passed to the
                                                    // button as its last argument.
                                                    if (!autoPlay) {
                                                        videoPlayerViewModel.seekBackward()
                                                        videoPlayerState.showControls(4)
                                                    }
                                                },
                                                autoPlay
                                            )
                                            Spacer(modifier = Modifier.width(sws(16)))
                                            VideoPlayerControlButton(
                                                Modifier
                                                    .focusRequester(playPauseFocusRequester)
                                                    .onKeyEvent {
                                                        if (it.key == Key.DirectionUp && it.type == KeyEventType.KeyDown) {
                                                            seekBarFocusRequester.requestFocus()
                                                            true
                                                        } else {
                                                            false
                                                        }
                                                    }
                                                    .onFocusChanged {
                                                        if (it.isFocused) {
                                                            videoPlayerViewModel.updateLastFocusRequester(
                                                                playPauseFocusRequester
                                                            )
                                                        }
                                                    },
                                                videoPlayerState,
                                                player.l0(),
                                                if (isPlaying) {
                                                    ImageVector.vectorResource(R.drawable.ic_media_pause)
                                                } else {
                                                    ImageVector.vectorResource(R.drawable.ic_media_play)
                                                },
                                                if (isPlaying) {
                                                    ImageVector.vectorResource(R.drawable.ic_media_pause_focused)
                                                } else {
                                                    ImageVector.vectorResource(R.drawable.ic_media_play_focused)
                                                },
                                                "media play/pause",
                                                {
                                                    // The state is read before toggling. When
                                                    // player.l0() is false, playback is about to resume,
                                                    // so any seek session is ended first and the shown
                                                    // position goes back to the player's.
                                                    val playing = player.l0()
                                                    if (!playing) {
                                                        isSeeking = false
                                                    }
                                                    videoPlayerViewModel.togglePlayPause(playing)
                                                },
                                                autoPlay
                                            )
                                            Spacer(modifier = Modifier.width(sws(16)))
                                            VideoPlayerControlButton(
                                                Modifier
                                                    .focusRequester(forwardFocusRequester)
                                                    .onKeyEvent {
                                                        if (it.key == Key.DirectionUp && it.type == KeyEventType.KeyDown) {
                                                            seekBarFocusRequester.requestFocus()
                                                            true
                                                        } else {
                                                            false
                                                        }
                                                    }
                                                    .onFocusChanged {
                                                        if (it.isFocused) {
                                                            videoPlayerViewModel.updateLastFocusRequester(
                                                                forwardFocusRequester
                                                            )
                                                        }
                                                    },
                                                videoPlayerState,
                                                player.l0(),
                                                ImageVector.vectorResource(R.drawable.ic_media_forward),
                                                ImageVector.vectorResource(R.drawable.ic_media_forward_focused),
                                                "media forward 5 sec",
                                                {
                                                    if (!autoPlay) {
                                                        videoPlayerViewModel.seekForward()
                                                        videoPlayerState.showControls(4)
                                                    }
                                                },
                                                autoPlay
                                            )
                                            Spacer(modifier = Modifier.width(sws(16)))
                                            if (videoPlayerViewModel.hasPlaylist()) {
                                                VideoPlayerControlButton(
                                                    Modifier
                                                        .focusRequester(nextFocusRequester)
                                                        .onKeyEvent {
                                                            if (it.key == Key.DirectionUp && it.type == KeyEventType.KeyDown) {
                                                                seekBarFocusRequester.requestFocus()
                                                                true
                                                            } else {
                                                                false
                                                            }
                                                        }
                                                        .onFocusChanged {
                                                            if (it.isFocused) {
                                                                videoPlayerViewModel.updateLastFocusRequester(
                                                                    nextFocusRequester
                                                                )
                                                            }
                                                        },
                                                    videoPlayerState,
                                                    player.l0(),
                                                    ImageVector.vectorResource(R.drawable.ic_media_next),
                                                    ImageVector.vectorResource(R.drawable.ic_media_next_focused),
                                                    "media next",
                                                    { sendPlayerState(videoPlayerViewModel, onPlayerState, 10) },
                                                    !videoPlayerViewModel.hasNext()
                                                )
                                            }
                                        }
                                    }
                                },
                                {
                                    Row(horizontalArrangement = Arrangement.End) {
                                        if (videoPlayerViewModel.hasPlaylist()) {
                                            VideoPlayerControlButton(
                                                Modifier
                                                    .focusRequester(playlistButtonFocusRequester)
                                                    .onKeyEvent {
                                                        if (it.key == Key.DirectionUp && it.type == KeyEventType.KeyDown) {
                                                            seekBarFocusRequester.requestFocus()
                                                            true
                                                        } else {
                                                            false
                                                        }
                                                    }
                                                    .onFocusChanged {
                                                        if (it.isFocused) {
                                                            videoPlayerViewModel.updateLastFocusRequester(
                                                                playlistButtonFocusRequester
                                                            )
                                                        }
                                                    },
                                                videoPlayerState,
                                                player.l0(),
                                                ImageVector.vectorResource(R.drawable.ic_media_list),
                                                ImageVector.vectorResource(R.drawable.ic_media_list_focused),
                                                "media list",
                                                {
                                                    // The playlist opens only when there are episodes.
                                                    // Opening it clears the settings selection, and the
                                                    // settings button does the reverse, so only one
                                                    // panel is marked selected.
                                                    if (MediaMetadataConfig.episodeList.isNotEmpty()) {
                                                        videoPlayerViewModel.setMediaSettingsSelected(false)
                                                        videoPlayerViewModel.setShowPlaylist(!showPlaylist)
                                                    }
                                                },
                                                MediaMetadataConfig.episodeList.isEmpty()
                                            )
                                        }
                                        Spacer(modifier = Modifier.width(sws(16)))
                                        VideoPlayerControlButton(
                                            Modifier
                                                .focusRequester(mediaSettingsButtonFocusRequester)
                                                .onKeyEvent {
                                                    if (it.key == Key.DirectionUp && it.type == KeyEventType.KeyDown) {
                                                        seekBarFocusRequester.requestFocus()
                                                        true
                                                    } else {
                                                        false
                                                    }
                                                }
                                                .onFocusChanged {
                                                    if (it.isFocused) {
                                                        videoPlayerViewModel.updateLastFocusRequester(
                                                            mediaSettingsButtonFocusRequester
                                                        )
                                                    }
                                                },
                                            videoPlayerState,
                                            player.l0(),
                                            ImageVector.vectorResource(R.drawable.ic_media_settings),
                                            ImageVector.vectorResource(R.drawable.ic_media_settings_focused),
                                            "media settings",
                                            {
                                                videoPlayerViewModel.setPlaylistSelected(false)
                                                videoPlayerViewModel.setShowMediaSettings(!showMediaSettings)
                                            }
                                        )
                                    }
                                },
                                {
                                    // Opening a panel hands focus to that panel's box. Closing it
                                    // leaves focus to the other effects.
                                    LaunchedEffect(showMediaSettings) {
                                        if (showMediaSettings) {
                                            mediaSettingsPanelFocusRequester.requestFocus()
                                        }
                                    }
                                    LaunchedEffect(showPlaylist) {
                                        if (showPlaylist) {
                                            playlistPanelFocusRequester.requestFocus()
                                        }
                                    }
                                    if (showMediaSettings) {
                                        Box(
                                            modifier = Modifier
                                                .focusRequester(mediaSettingsPanelFocusRequester)
                                                .focusable(true)
                                                .height(shs(206))
                                        ) {
                                            VideoPlayerSettingsPanel(
                                                videoPlayerState,
                                                mediaSettingsPanelFocusRequester,
                                                videoSettingSections.value,
                                                subtitleSettingSections.value,
                                                audioSettingSections.value,
                                                { sectionTitle: String, itemText: String, value: Any, enum: MediaSettingsEnum ->
                                                    videoPlayerViewModel.onMediaSettingSelected(
                                                        context,
                                                        sectionTitle,
                                                        itemText,
                                                        enum,
                                                        value
                                                    )
                                                },
                                                playbackSpeedSettingSections.value,
                                                Modifier
                                                    .background(Color.Transparent)
                                                    .onKeyEvent {
                                                        // Back on key up closes the panel. The outer Back
                                                        // handler ignores Back while a panel is open.
                                                        if (it.key == Key.Back && it.type == KeyEventType.KeyUp) {
                                                            videoPlayerViewModel.setShowMediaSettings(false)
                                                            true
                                                        } else {
                                                            false
                                                        }
                                                    },
                                                videoPlayerViewModel,
                                                !autoPlay
                                            )
                                        }
                                    }
                                    if (showPlaylist) {
                                        // Up to two episodes get 112 scaled units each (1 → 112, 2
                                        // → 224). Three or more cap the panel at 346, and the list
                                        // must fit inside that height.
                                        val panelHeight = if (MediaMetadataConfig.episodeList.size > 2) {
                                            shs(346)
                                        } else {
                                            MediaMetadataConfig.episodeList.size * shs(112)
                                        }
                                        Box(
                                            modifier = Modifier
                                                .focusRequester(playlistPanelFocusRequester)
                                                .focusable(true)
                                                .height(panelHeight)
                                                .width(sws(416))
                                                .background(
                                                    Color(0xB32F2F2F),
                                                    RoundedCornerShape(
                                                        topStart = shs(8),
                                                        topEnd = shs(8)
                                                    )
                                                )
                                        ) {
                                            VideoPlayerPlaylistPanel(
                                                Modifier.onKeyEvent {
                                                    if (it.key == Key.Back && it.type == KeyEventType.KeyUp) {
                                                        videoPlayerViewModel.setShowPlaylist(false)
                                                        true
                                                    } else {
                                                        false
                                                    }
                                                },
                                                MediaMetadataConfig.episodeList,
                                                videoPlayerState
                                            ) { item: PlaylistItem ->
                                                videoPlayerViewModel.setShowPlaylist(false)
                                                // This runs on the view model's scope, so it is not
                                                // cancelled when the playlist panel leaves
                                                // composition after setShowPlaylist(false).
                                                videoPlayerViewModel.viewModelScope.launch {
                                                    videoPlayerViewModel.setPlaylistSelected(false)
                                                }
                                                onPlaylistItemClick(item.slug, videoPlayerViewModel)
                                            }
                                        }
                                    }
                                },
                                {
                                    // The title is shown at 14 sp under the media info line when
                                    // mediaInfo exists. Otherwise it is shown alone at 22 sp.
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(PaddingValues(horizontal = sws(48)))
                                            .padding(top = shs(40)),
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        val mediaInfo = MediaMetadataConfig.mediaMetadata?.mediaInfo
                                        if (mediaInfo != null) {
                                            Column {
                                                Text(
                                                    text = mediaInfo,
                                                    modifier = Modifier.widthIn(max = sws(520)),
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1,
                                                    style = TextStyle(
                                                        fontWeight = FontWeight.Medium,
                                                        fontSize = sfs(22.0f),
                                                        color = Color.White,
                                                        textAlign = TextAlign.Start
                                                    )
                                                )
                                                Spacer(modifier = Modifier.height(shs(4)))
                                            }
                                        }
                                        Text(
                                            text = mediaTitle.value,
                                            modifier = Modifier.widthIn(max = sws(520)),
                                            style = TextStyle(
                                                fontWeight = FontWeight.Medium,
                                                fontSize = if (MediaMetadataConfig.mediaMetadata?.mediaInfo != null) {
                                                    sfs(14.0f)
                                                } else {
                                                    sfs(22.0f)
                                                },
                                                color = if (MediaMetadataConfig.mediaMetadata?.mediaInfo != null) {
                                                    Color.White.copy(alpha = 5.0f)
                                                } else {
                                                    Color.White
                                                },
                                                textAlign = TextAlign.End
                                            )
                                        )
                                    }
                                },
                                {
                                    VideoPlayerSeekBar(
                                        seekBarFocusRequester,
                                        videoPlayerState,
                                        { fraction: Float, key: Key? ->
                                            if (!autoPlay) {
                                                // The target is the player's duration scaled by the
                                                // bar fraction, for example 600000 ms × 0.25 =
                                                // 150000 ms. It falls back to 0 when there is no
                                                // player.
                                                val targetPosition = videoPlayerViewModel.exoPlayer.value?.let {
                                                    (it.duration * fraction).toLong()
                                                } ?: 0L
                                                // Arrow keys on the seek bar start a seek session with the controls pinned
                                                if (!isSeeking && (key == Key.DirectionLeft || key == Key.DirectionRight)) {
                                                    // A seek session pins the controls open with
                                                    // Int.MAX_VALUE and pauses the player. isSeeking
                                                    // guards this so it happens once per session and not
                                                    // on every arrow press.
                                                    videoPlayerState.showControls(Int.MAX_VALUE)
                                                    isSeeking = true
                                                    videoPlayerViewModel.startSeeking()
                                                    videoPlayerViewModel.exoPlayer.value?.pause()
                                                }
                                                // The preview position and seekPosition are both
                                                // updated on every move, so the time text follows
                                                // the bar while isSeeking is true.
                                                videoPlayerViewModel.seekController.seekTo(targetPosition)
                                                videoPlayerViewModel.seekPosition.value = targetPosition
                                                // The offset is measured from currentPosition as
                                                // captured at the last recomposition, and it keeps
                                                // its sign. With a shown position of 150000 ms, a
                                                // target of 160000 reports +10000 to onSeekForward,
                                                // and a target of 140000 reports -10000 to
                                                // onSeekBackward. Nothing is reported when
                                                // TrpManager.trp is null.
                                                val seekOffset = targetPosition - currentPosition.inWholeMilliseconds
                                                if (key == Key.DirectionLeft) {
                                                    TrpManager.trp?.onSeekBackward(seekOffset)
                                                } else if (key == Key.DirectionRight) {
                                                    TrpManager.trp?.onSeekForward(seekOffset)
                                                }
                                            }
                                        },
                                        currentPosition,
                                        duration.value.milliseconds,
                                        {
                                            // Finishing a seek returns focus to whichever control
                                            // last recorded itself through
                                            // updateLastFocusRequester. The rewind button's Up
                                            // handler sets that to the seek bar.
                                            videoPlayerViewModel.lastFocusRequester.value.requestFocus()
                                            isSeeking = false
                                            suppressAutoShowOnNextPlay = true
                                            videoPlayerViewModel.onSeekFinished(true)
                                        },
                                        {},
                                        {
                                            // This exit path also drops focus and hides the
                                            // controls, so focus falls back to the main box
                                            // through its isControlsVisible effect.
                                            isSeeking = false
                                            suppressAutoShowOnNextPlay = true
                                            videoPlayerViewModel.onSeekFinished(true)
                                            focusManager.clearFocus()
                                            if (videoPlayerState.isControlsVisible) {
                                                videoPlayerState.hideControls(true)
                                            }
                                        },
                                        {
                                            // Cancelling discards the preview through cancelSeek
                                            // instead of committing it with onSeekFinished.
                                            isSeeking = false
                                            videoPlayerViewModel.cancelSeek()
                                            suppressAutoShowOnNextPlay = true
                                            videoPlayerViewModel.exoPlayer.value?.g()
                                            if (videoPlayerState.isControlsVisible) {
                                                videoPlayerState.hideControls(true)
                                            }
                                        },
                                        autoPlay
                                    )
                                },
                                {
                                    PlaybackTimeText(positionText, durationText, autoPlay)
                                }
                            )
                        }
                    }
                    // The buffering overlay sits above the player box and stays hidden while an ad
                    // is showing.
                    AnimatedVisibility(
                        visible = isBuffering && !isAdShowing,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        BufferingIndicator(mediaTitle.value, Modifier.fillMaxSize())
                    }
                }
            } else {
                LoadingScreen(mediaTitle.value)
            }
        }

        is VideoPlayerScreenUiState.Error -> {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .onPreviewKeyEvent {
                        // This is a preview handler, so it runs before the retry button sees the
                        // key. Back on key up stops playback before leaving through onBack.
                        val event = it.nativeKeyEvent
                        when (event.keyCode) {
                            KeyEvent.KEYCODE_BACK -> when (event.action) {
                                KeyEvent.ACTION_DOWN -> true
                                KeyEvent.ACTION_UP -> {
                                    videoPlayerViewModel.stopPlayback()
                                    onBack()
                                    true
                                }

                                else -> false
                            }

                            // D-pad and system navigation keys are swallowed on the error screen
                            KeyEvent.KEYCODE_DPAD_UP,
                            KeyEvent.KEYCODE_DPAD_DOWN,
                            KeyEvent.KEYCODE_DPAD_LEFT,
                            KeyEvent.KEYCODE_DPAD_RIGHT,
                            KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP,
                            KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN,
                            KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT,
                            KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT -> true

                            else -> false
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                VideoPlayerErrorContent(
                    showError.value,
                    errorMessage,
                    { retryPlayback(videoPlayerViewModel) },
                    errorRetryFocusRequester
                )
            }
        }

        is VideoPlayerScreenUiState.Loading -> {
            LoadingScreen(mediaTitle.value)
        }

        else -> {}
    }
}
