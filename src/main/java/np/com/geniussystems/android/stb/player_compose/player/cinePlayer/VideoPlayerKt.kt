/*
 * Builds the TV video player screen in Compose. VideoPlayer collects the view model's state flows,
 * starts playback through AdPlayer and ObservePlayerInitialization, and then picks a layout from
 * the screen UI state: the playing layout, a loader or an error screen. In the playing layout, a
 * PlayerView inside a FrameLayout shows the video. The fingerprint, the watermark, the control
 * rows, the settings and playlist panels, the title block, the seek bar and the timer are passed
 * to VideoPlayerControls as slots. Each focus target has its own FocusRequester, and a focused
 * button records its requester with setFocusRequester, which the seek bar's onFocusNext later
 * reads back through getFocusRequesterFlow. Lifecycle pause and stop, and Back from the playing
 * layout, pause the player and report watch progress through handleLifecycleEvent.
 */
@file:JvmName("VideoPlayerKt")

package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.ViewGroup
import android.graphics.Bitmap
import android.widget.FrameLayout
import androidx.compose.ui.graphics.drawscope.DrawScope

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.focusGroup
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
import androidx.compose.ui.res.painterResource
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

import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerTimer
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerControlButton
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerControls
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerErrorOverlay
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerPlaylistPanel
import np.com.geniussystems.android.stb.player_compose.player.component.VideoControllerProgressBar
import np.com.geniussystems.android.stb.player_compose.player.component.VideoPlayerSettingsPanel
import np.com.geniussystems.android.stb.player_compose.player.component.observable.ObserveMediaSettingFocused
import np.com.geniussystems.android.stb.player_compose.player.component.observable.ObservePlayListButtonFocused
import np.com.geniussystems.android.stb.player_compose.player.component.observable.ObserveVideoPlayerLifeCycle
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


import uikit.handleRemoteKeys
import uikit.padTwoDigits
import uikit.thenIf

import unnamed.VideoPlayerScreenUiState
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import android.content.Context
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import kotlin.math.PI
import kotlin.math.cos
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState
import tracking.ContentTracker
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.Player
import kotlin.time.Duration

/**
 * Entry composable of the player. When autoPlay is true, rewind, forward and seeking from the seek
 * bar do nothing, the seek bar receives isLiveTv = true, and the settings panel receives false as
 * its last argument. onPlayerState gets two kinds of value: every distinct non-null player state,
 * and the episode codes 9 and 10 from the previous and next buttons. Media3 player states run from
 * 1 to 4, so the two kinds cannot collide. onBack is called only from the error screen, after the
 * player has been released.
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
    // Context of the hosting view. It builds the overlay FrameLayout, goes to AdPlayer for
    // initialization, and goes to updateSettingSection when a setting is picked.
    val context = LocalContext.current
    // Every flow below is collected as Compose state, so each new value recomposes VideoPlayer and
    // restarts any LaunchedEffect keyed on it. exoPlayer stays null until the view model publishes
    // a player, and the whole playing layout waits for it.
    val exoPlayer by videoPlayerViewModel.playerFlow.collectAsState()
    val screenUiState by videoPlayerViewModel.uiStateFlow.collectAsState()
    val isBuffering by videoPlayerViewModel.isBufferingFlow.collectAsState()
    // Controls state shared by every button, panel and the seek bar. It carries control
    // visibility, the lock applied during ads, and its own isSeeking flag, which
    // ObserveVideoPlayerState watches.
    val videoPlayerState = rememberVideoPlayerState(4)
    val isAdShowing by videoPlayerViewModel.isAdShowingFlow.collectAsState()
    val isPlaying by videoPlayerViewModel.isPlayingFlow.collectAsState()
    // One-shot flag that the isPlaying effect below consumes. The seek bar's onFocusNext, onResume
    // and onBack set it, so the play that follows a seek leaves the controls as those callbacks
    // left them. The first play afterwards clears it again.
    var suppressAutoShowOnNextPlay by remember { mutableStateOf(false) }
    val showFingerprint by videoPlayerViewModel.isFingerprintVisibleFlow.collectAsState()
    val playerState by videoPlayerViewModel.playerState.collectAsState()
    // Kept as a State and read through value, unlike the delegated flows. The title feeds the
    // loader, the buffering overlay and the title block.
    val mediaTitle = videoPlayerViewModel.titleFlow.collectAsState()
    val fingerprintOffsetX by videoPlayerViewModel.fingerPrintX.collectAsState()
    val fingerprintOffsetY by videoPlayerViewModel.fingerPrintY.collectAsState()
    // Also kept as a State. Its value keys the retry-focus effect and is the first argument passed
    // to the error overlay.
    val showError = videoPlayerViewModel.isErrorFlow.collectAsState()
    val errorMessage by videoPlayerViewModel.errorMessageFlow.collectAsState()
    // One FrameLayout remembered across recompositions. AdPlayer hands it to the view model for
    // the ad, and createPlayerLayout stacks it over the PlayerView, so the same view instance
    // serves both roles.
    val playerView = remember {
        FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Transparent, so where it draws nothing the video underneath stays visible.
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }
    }

    // Runs on every composition, but its work sits in LaunchedEffects. Initialization therefore
    // happens once each time VideoPlayer enters composition, and the image-ad timer restarts only
    // when the player instance changes.
    AdPlayer(videoPlayerViewModel, context, playerView, ad)

    // While an ad shows, the controls are locked and hidden. When the ad ends they are only
    // unlocked here; showing them again is left to the isPlaying effect below.
    LaunchedEffect(isAdShowing) {
        if (isAdShowing) {
            videoPlayerState.lockControls()
            videoPlayerState.hideControls(true)
        } else {
            videoPlayerState.unlockControls()
        }
    }

    // Reruns whenever isPlaying or isAdShowing changes. Each move into playing without an ad calls
    // showControls(4), unless suppressAutoShowOnNextPlay is set; in that case the flag is cleared
    // and the controls stay as they are. For example, the seek bar's onBack sets the flag and
    // calls play(), so the isPlaying true that follows does not reopen the controls onBack just
    // hid.
    LaunchedEffect(isPlaying, isAdShowing) {
        if (isPlaying && !isAdShowing) {
            if (suppressAutoShowOnNextPlay) {
                suppressAutoShowOnNextPlay = false
            } else {
                videoPlayerState.showControls(4)
            }
        }
    }

    // Three things read these two flags: the Back handler, the outer box's focusability and the
    // seek-bar autofocus effect. Opening either panel switches all three off.
    val showMediaSettings by videoPlayerViewModel.showMediaSettings.collectAsState()
    val showPlaylist by videoPlayerViewModel.showPlaylist.collectAsState()

    // One requester per focus target, remembered so the same objects stay attached across
    // recompositions. The view model stores whichever button requester last gained focus.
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

    // Each time showError turns true, focus moves to the retry button, so the remote's centre key
    // acts on retry straight away. Turning false does nothing here.
    LaunchedEffect(showError.value) {
        if (showError.value) {
            errorRetryFocusRequester.requestFocus()
        }
    }

    // Duration in milliseconds. It feeds the timer text and the seek bar's progress fraction.
    val duration = videoPlayerViewModel.durationFlow.collectAsState()

    // Makes play/pause the first stored requester, so the seek bar's onFocusNext has a target
    // before any button has been focused.
    Init(videoPlayerViewModel, playPauseFocusRequester)
    // The lambda fires only while the UI state is Done and VideoPlayerState reports seeking.
    // requestFocusIfReady then narrows it further to a player that is playing.
    ObserveVideoPlayerState(videoPlayerState, videoPlayerViewModel) {
        requestFocusIfReady(videoPlayerState, videoPlayerViewModel, seekBarFocusRequester)
    }
    ObserveMediaSettingFocused(videoPlayerViewModel, mediaSettingsButtonFocusRequester, videoPlayerState)
    ObservePlayListButtonFocused(videoPlayerViewModel, playlistButtonFocusRequester, videoPlayerState)
    ObserveSeekbarFocused(videoPlayerViewModel, seekBarFocusRequester, videoPlayerState)

    // Whenever the controls appear while content plays with no ad, no open panel and a player
    // present, focus goes to the seek bar. The 50 ms delay lets the control slots compose and
    // attach the seek bar's requester first. showMediaSettings and showPlaylist are read but are
    // not keys, so opening or closing a panel does not by itself rerun this effect.
    LaunchedEffect(isPlaying, isAdShowing, videoPlayerState.isControlsVisible) {
        if (isPlaying && !isAdShowing && videoPlayerState.isControlsVisible && !showMediaSettings &&
            !showPlaylist && videoPlayerViewModel.playerFlow.value != null
        ) {
            delay(50L)
            // The player may have left meanwhile (a playlist pick reloads it behind the loader):
            // then there is no seek bar to focus.
            try {
                seekBarFocusRequester.requestFocus()
            } catch (e: IllegalStateException) {
            }
        }
    }

    // Local seek-session flag. The first left or right arrow on the seek bar sets it. A resuming
    // play/pause press, onFocusNext, onResume and onBack clear it. It only chooses which flow
    // drives the shown position; VideoPlayerState keeps a separate isSeeking.
    var isSeeking by remember { mutableStateOf(false) }
    // Used only by the seek bar's onResume, which clears focus before hiding the controls.
    val focusManager = LocalFocusManager.current

    // While seeking the shown position follows the seek preview instead of the player
    val currentPosition = if (isSeeking) {
        // seekPositionFlow holds the preview target in milliseconds. onSeek writes it, and
        // ObservePlayerInitialization also writes the saved watch position into it.
        videoPlayerViewModel.seekPositionFlow.collectAsState().value.toDuration(DurationUnit.MILLISECONDS)
    } else {
        videoPlayerViewModel.positionFlow.collectAsState().value.milliseconds
    }
    // Hours appear only when non-zero. For example, 3,725,000 ms splits into hours 1, minutes 2
    // and seconds 5 and takes the three-part form, while 125,000 ms has 0 hours and takes the
    // minutes:seconds form.
    val positionText = currentPosition.toComponents { hours, minutes, seconds, _ ->
        if (hours > 0L) "$hours:${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
        else "${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
    }
    // Uses the same two forms as the position, applied to durationFlow's milliseconds, so the two
    // texts can differ in shape when only the duration reaches an hour.
    val totalDuration = duration.value.toDuration(DurationUnit.MILLISECONDS)
    val durationText = totalDuration.toComponents { hours, minutes, seconds, _ ->
        if (hours > 0L) "$hours:${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
        else "${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
    }

    // The four section lists are collected so the settings panel redraws whenever any of these
    // flows emits. Each is passed to the panel as its current value.
    val videoSettingSections = videoPlayerViewModel.resolutionSectionsFlow.collectAsState()
    val subtitleSettingSections = videoPlayerViewModel.captionSectionsFlow.collectAsState()
    val audioSettingSections = videoPlayerViewModel.audioSectionsFlow.collectAsState()
    val playbackSpeedSettingSections = videoPlayerViewModel.getSpeedSections().collectAsState()

    LaunchedEffect(playerState) {
        playerState?.let {
            onPlayerState(it, videoPlayerViewModel)
            // playerState is forwarded to the caller on every distinct non-null value. Only the
            // ended state with the controls showing also moves focus to play/pause.
            if (playerState == Player.STATE_ENDED && videoPlayerState.isControlsVisible) {
                playPauseFocusRequester.requestFocus()
            }
        }
    }

    // Takes four callbacks: a no-op; a pause that reports progress as ON_PAUSE; a stop that
    // reports as ON_STOP and then releases an initialized player; and a reload of the media with a
    // ContentTracker reset. ObserveVideoPlayerLifeCycle decides which lifecycle moment fires each
    // one.
    val lifecycleContext = LocalContext.current
    ObserveVideoPlayerLifeCycle(
        { noOpUnit() },
        { handlePause(videoPlayerViewModel, onRemoveFromWatchHistory, onSaveToWatchHistory) },
        { handleStop(videoPlayerViewModel, onRemoveFromWatchHistory, onSaveToWatchHistory) },
        { releaseAndReset(videoPlayerViewModel) },
        lifecycleContext
    )

    // Copied to a local val so the smart casts to Done and Error hold inside each branch. Any
    // other state renders nothing.
    when (val uiState = screenUiState) {
        is VideoPlayerScreenUiState.Done -> {
            // A Done state with an empty url still shows the loader instead of the player.
            if (uiState.url.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .onKeyEvent {
                            val event = it.nativeKeyEvent
                            // Back is handled here only while neither panel is open, because each
                            // panel consumes its own Back. Key down is consumed, so key up is the
                            // single trigger.
                            if (event.keyCode == KeyEvent.KEYCODE_BACK && !showMediaSettings && !showPlaylist) {
                                if (event.action == KeyEvent.ACTION_DOWN) {
                                    return@onKeyEvent true
                                }
                                if (event.action == KeyEvent.ACTION_UP) {
                                    // The first Back only hides visible controls.
                                    if (videoPlayerState.isControlsVisible) {
                                        videoPlayerState.hideControls(true)
                                        return@onKeyEvent true
                                    }
                                    // With the controls already hidden, Back pauses the player and
                                    // reports progress as ON_STOP, then consumes the key. It
                                    // neither releases the player nor calls onBack.
                                    handleLifecycleEvent(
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
                    // The outer box can take focus only while the controls and both panels are
                    // hidden. The inner box attaches handleRemoteKeys only while the controls are
                    // hidden, so centre, up and down then open the controls instead of reaching a
                    // button. The two null arguments leave those handleRemoteKeys slots unset.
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
                        // Keyed on control visibility only; isPlaying is read but is not a key.
                        // When the controls hide, focus goes back to the inner box so its
                        // remote-key handler gets the next press.
                        LaunchedEffect(videoPlayerState.isControlsVisible) {
                            if (!videoPlayerState.isControlsVisible) {
                                mainBoxFocusRequester.requestFocus()
                            }
                            // Paused, the seek bar takes no focus: play/pause does, so ENTER resumes.
                            if (videoPlayerState.isControlsVisible && !isPlaying) {
                                playPauseFocusRequester.requestFocus()
                            }
                        }

                        // Everything from here down needs a player. While playerFlow is null, only
                        // the buffering overlay can show. AndroidView calls the factory when the
                        // view first enters composition, and the layout it returns holds the
                        // PlayerView with the shared overlay on top.
                        exoPlayer?.let { player ->
                            AndroidView(factory = { ctx ->
                                createPlayerLayout(playerView, player, videoPlayerViewModel, ctx)
                            })

                            // Drawn over the video at the offsets the view model publishes. A
                            // missing fingerPrintValue shows an empty label rather than dropping
                            // the box.
                            if (showFingerprint) {
                                Box(
                                    modifier = Modifier
                                        .offset(fingerprintOffsetX, fingerprintOffsetY)
                                        .background(Color.Black.copy(alpha = 0.3f))
                                        .clip(RoundedCornerShape(sws(4)))
                                        .align(Alignment.TopStart)
                                ) {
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

                            // Coil loads watermarkImage at half alpha in the bottom-end corner. It
                            // sits in the same box as the video, so it shows only while a player
                            // exists.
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

                            // The slots are passed in this order: centre button row, right-hand
                            // buttons, panels, title block, seek bar, timer. Where each one is
                            // placed is up to VideoPlayerControls. The player.isPlaying passed to
                            // the buttons is read from the player at composition and is not
                            // Compose state; the play/pause icons use the isPlaying flow instead.
                            VideoPlayerControls(
                                player.isPlaying,
                                Modifier.align(Alignment.BottomCenter),
                                videoPlayerState,
                                {
                                    Box(modifier = Modifier.background(Color.Transparent)) {
                                        Row(horizontalArrangement = Arrangement.SpaceBetween) {
                                            // Previous and next exist only for items with
                                            // episodes. Without them, rewind is the leftmost
                                            // button.
                                            if (videoPlayerViewModel.hasEpisodes()) {
                                                // Previous is disabled at the first episode through
                                                // its last argument, and a click calls
                                                // navigateEpisode with code 9. Up moves focus to the
                                                // seek bar without first storing the seek bar as the
                                                // view model's requester.
                                                VideoPlayerControlButton(
                                                    Modifier
                                                        .focusRequester(previousFocusRequester)
                                                        .onFocusChanged {
                                                            if (it.isFocused) {
                                                                videoPlayerViewModel.setFocusRequester(
                                                                    previousFocusRequester
                                                                )
                                                            }
                                                        }
                                                        .onKeyEvent {
                                                            // Only key down of Up is consumed. The matching key
                                                            // up and every other key pass on to the button.
                                                            if (it.key == Key.DirectionUp && it.type == KeyEventType.KeyDown) {
                                                                seekBarFocusRequester.requestFocus()
                                                                true
                                                            } else {
                                                                false
                                                            }
                                                        },
                                                    videoPlayerState,
                                                    player.isPlaying,
                                                    painterResource(R.drawable.ic_media_previous),
                                                    painterResource(R.drawable.ic_media_previous_focused),
                                                    "media previous",
                                                    { navigateEpisode(videoPlayerViewModel, onPlayerState, 9) },
                                                    !videoPlayerViewModel.hasPreviousEpisode()
                                                )
                                                Spacer(modifier = Modifier.width(sws(16)))
                                            }
                                            // Unlike the other buttons, Up here stores the seek
                                            // bar as the view model's requester before moving
                                            // focus to it. With autoPlay the click does nothing,
                                            // and the button also gets autoPlay as its last
                                            // argument. Otherwise each press calls seekBackward
                                            // and then showControls(4).
                                            VideoPlayerControlButton(
                                                Modifier
                                                    .focusRequester(rewindFocusRequester)
                                                    .onFocusChanged {
                                                        if (it.isFocused) {
                                                            videoPlayerViewModel.setFocusRequester(
                                                                rewindFocusRequester
                                                            )
                                                        }
                                                    }
                                                    .onKeyEvent {
                                                        if (it.key == Key.DirectionUp && it.type == KeyEventType.KeyDown) {
                                                            videoPlayerViewModel.setFocusRequester(
                                                                seekBarFocusRequester
                                                            )
                                                            seekBarFocusRequester.requestFocus()
                                                            true
                                                        } else {
                                                            false
                                                        }
                                                    },
                                                videoPlayerState,
                                                player.isPlaying,
                                                painterResource(R.drawable.ic_media_back),
                                                painterResource(R.drawable.ic_media_back_focused),
                                                "media back 10 sec",
                                                {
                                                    if (!autoPlay) {
                                                        videoPlayerViewModel.seekBackward()
                                                        videoPlayerState.showControls(4)
                                                    }
                                                },
                                                autoPlay
                                            )
                                            Spacer(modifier = Modifier.width(sws(16)))
                                            // The icons follow the isPlaying flow. The click reads
                                            // player.isPlaying directly, so the toggle uses the
                                            // player's own state at the moment of the press.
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
                                                            videoPlayerViewModel.setFocusRequester(
                                                                playPauseFocusRequester
                                                            )
                                                        }
                                                    },
                                                videoPlayerState,
                                                player.isPlaying,
                                                if (isPlaying) {
                                                    painterResource(R.drawable.ic_media_pause)
                                                } else {
                                                    painterResource(R.drawable.ic_media_play)
                                                },
                                                if (isPlaying) {
                                                    painterResource(R.drawable.ic_media_pause_focused)
                                                } else {
                                                    painterResource(R.drawable.ic_media_play_focused)
                                                },
                                                "media play/pause",
                                                {
                                                    // The state is read before toggling. When
                                                    // player.isPlaying is false, playback is about to resume,
                                                    // so any seek session is ended first and the shown
                                                    // position goes back to the player's.
                                                    val playing = player.isPlaying
                                                    if (!playing) {
                                                        isSeeking = false
                                                    }
                                                    videoPlayerViewModel.togglePlayPause(playing)
                                                },
                                                autoPlay
                                            )
                                            Spacer(modifier = Modifier.width(sws(16)))
                                            // Works like rewind: with autoPlay the click does
                                            // nothing, and otherwise it calls seekForward and then
                                            // showControls(4). Up moves focus to the seek bar
                                            // without storing it as the requester.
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
                                                            videoPlayerViewModel.setFocusRequester(
                                                                forwardFocusRequester
                                                            )
                                                        }
                                                    },
                                                videoPlayerState,
                                                player.isPlaying,
                                                painterResource(R.drawable.ic_media_forward),
                                                painterResource(R.drawable.ic_media_forward_focused),
                                                "media forward 10 sec",
                                                {
                                                    if (!autoPlay) {
                                                        videoPlayerViewModel.seekForward()
                                                        videoPlayerState.showControls(4)
                                                    }
                                                },
                                                autoPlay
                                            )
                                            Spacer(modifier = Modifier.width(sws(16)))
                                            if (videoPlayerViewModel.hasEpisodes()) {
                                                // Next is disabled at the last episode, and a click
                                                // calls navigateEpisode with code 10.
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
                                                                videoPlayerViewModel.setFocusRequester(
                                                                    nextFocusRequester
                                                                )
                                                            }
                                                        },
                                                    videoPlayerState,
                                                    player.isPlaying,
                                                    painterResource(R.drawable.ic_media_next),
                                                    painterResource(R.drawable.ic_media_next_focused),
                                                    "media next",
                                                    { navigateEpisode(videoPlayerViewModel, onPlayerState, 10) },
                                                    !videoPlayerViewModel.hasNextEpisode()
                                                )
                                            }
                                        }
                                    }
                                },
                                {
                                    // Right-hand row: playlist first, shown only for items with
                                    // episodes, then settings, which every item gets.
                                    Row(horizontalArrangement = Arrangement.End) {
                                        if (videoPlayerViewModel.hasEpisodes()) {
                                            // Shown when hasEpisodes is true, but disabled when
                                            // MediaMetadataConfig.episodeList is empty. The click
                                            // checks the list again, so an empty list never opens
                                            // the panel. A click clears the settings selection
                                            // flag and toggles the playlist.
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
                                                            videoPlayerViewModel.setFocusRequester(
                                                                playlistButtonFocusRequester
                                                            )
                                                        }
                                                    },
                                                videoPlayerState,
                                                player.isPlaying,
                                                painterResource(R.drawable.ic_media_list),
                                                painterResource(R.drawable.ic_media_list_focused),
                                                "media list",
                                                {
                                                    if (MediaMetadataConfig.episodeList.isNotEmpty()) {
                                                        videoPlayerViewModel.setMediaSettingsSelected(false)
                                                        videoPlayerViewModel.setShowPlaylist(!showPlaylist)
                                                    }
                                                },
                                                MediaMetadataConfig.episodeList.isEmpty()
                                            )
                                        }
                                        Spacer(modifier = Modifier.width(sws(16)))
                                        // Always shown. A click clears the playlist selection flag
                                        // and toggles showMediaSettings, which the panel slot
                                        // reacts to.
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
                                                        videoPlayerViewModel.setFocusRequester(
                                                            mediaSettingsButtonFocusRequester
                                                        )
                                                    }
                                                },
                                            videoPlayerState,
                                            player.isPlaying,
                                            painterResource(R.drawable.ic_media_settings),
                                            painterResource(R.drawable.ic_media_settings_focused),
                                            "media settings",
                                            {
                                                videoPlayerViewModel.setPlaylistSelected(false)
                                                videoPlayerViewModel.setShowMediaSettings(!showMediaSettings)
                                            }
                                        )
                                    }
                                },
                                {
                                    // These effects sit inside the panel slot, so they run only
                                    // while that slot is composed. Opening a panel pulls focus
                                    // into it; closing one does not move focus here.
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
                                    // The same requester is attached to this focus group and
                                    // passed into the panel, so a focus request on the box lands
                                    // on a child of the panel.
                                    if (showMediaSettings) {
                                        Box(
                                            modifier = Modifier
                                                .focusRequester(mediaSettingsPanelFocusRequester)
                                                .focusGroup()
                                                .height(shs(206))
                                        ) {
                                            // The panel reports value before enum. The call swaps
                                            // them to match the order updateSettingSection takes,
                                            // and adds the context first.
                                            VideoPlayerSettingsPanel(
                                                videoPlayerState,
                                                mediaSettingsPanelFocusRequester,
                                                videoSettingSections.value,
                                                subtitleSettingSections.value,
                                                audioSettingSections.value,
                                                { sectionTitle: String, itemText: String, value: Any, enum: MediaSettingsEnum ->
                                                    videoPlayerViewModel.updateSettingSection(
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
                                                        // Key down is swallowed too, or it would move focus
                                                        // out of the panel before the up arrives.
                                                        if (it.key == Key.Back) {
                                                            if (it.type == KeyEventType.KeyUp) videoPlayerViewModel.setShowMediaSettings(false)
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
                                        // For example, one episode gives shs(112) of height, two
                                        // give twice that, and three or more are capped at
                                        // shs(346). An empty list would give zero height, but the
                                        // playlist button opens the panel only when the list is
                                        // non-empty.
                                        val panelHeight = if (MediaMetadataConfig.episodeList.size > 2) {
                                            shs(346)
                                        } else {
                                            MediaMetadataConfig.episodeList.size * shs(112)
                                        }
                                        // Here the box itself is focusable, so its requester
                                        // focuses the box rather than an entry inside the panel.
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
                                                    // Key down is swallowed too, or it would move focus
                                                    // out of the panel before the up arrives.
                                                    if (it.key == Key.Back) {
                                                        if (it.type == KeyEventType.KeyUp) videoPlayerViewModel.setShowPlaylist(false)
                                                        true
                                                    } else {
                                                        false
                                                    }
                                                },
                                                MediaMetadataConfig.episodeList,
                                                videoPlayerState
                                            ) { item: PlaylistItem ->
                                                videoPlayerViewModel.setShowPlaylist(false)
                                                // On a pick, the panel closes at once, the playlist
                                                // selection flag is cleared in viewModelScope, and
                                                // the caller receives the slug to load. Work
                                                // launched in viewModelScope is not cancelled when
                                                // this composable leaves composition.
                                                videoPlayerViewModel.viewModelScope.launch {
                                                    videoPlayerViewModel.setPlaylistSelected(false)
                                                }
                                                onPlaylistItemClick(item.slug, videoPlayerViewModel)
                                            }
                                        }
                                    }
                                },
                                {
                                    // When mediaInfo is present, it shows large on a single
                                    // ellipsized line, with the title below it smaller and at half
                                    // alpha. Without mediaInfo, the title itself is large and
                                    // fully white.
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
                                                    Color.White.copy(alpha = 0.5f)
                                                } else {
                                                    Color.White
                                                },
                                                textAlign = TextAlign.End
                                            )
                                        )
                                    }
                                },
                                {
                                    // Progress and thumbnail both come from currentPosition, which
                                    // follows the preview while seeking. The callbacks end a
                                    // session in three ways. onFocusNext moves focus to the view
                                    // model's stored requester and finishes the seek. onResume
                                    // finishes it, clears focus and hides the controls. onBack
                                    // stops the seek and calls play() directly. All three set
                                    // suppressAutoShowOnNextPlay, so the play that follows does
                                    // not reopen the controls.
                                    VideoControllerProgressBar(
                                        focusRequester = seekBarFocusRequester,
                                        state = videoPlayerState,
                                        onSeek = { fraction: Float, key: Key ->
                                            if (!autoPlay) {
                                                // The target in milliseconds is the player's
                                                // duration times the bar's fraction, and 0 when
                                                // there is no player. For example, a 600,000 ms item
                                                // at fraction 0.25 gives 150,000.
                                                val targetPosition = videoPlayerViewModel.playerFlow.value?.let {
                                                    (it.duration * fraction).toLong()
                                                } ?: 0L
                                                // Arrow keys on the seek bar start a seek session with the controls pinned
                                                if (!isSeeking && (key == Key.DirectionLeft || key == Key.DirectionRight)) {
                                                    videoPlayerState.showControls(Int.MAX_VALUE)
                                                    isSeeking = true
                                                    videoPlayerViewModel.startSeeking()
                                                    videoPlayerViewModel.playerFlow.value?.pause()
                                                }
                                                // Every onSeek call, arrow or not, moves the preview
                                                // position. A non-arrow key updates the preview
                                                // without starting a session, so the shown time
                                                // keeps following the player. Arrows after the first
                                                // only move the preview.
                                                videoPlayerViewModel.seekPositionFlow.value = targetPosition
                                                // The offset is measured from currentPosition as
                                                // captured at the last recomposition, and it keeps
                                                // its sign. With a shown position of 150000 ms, a
                                                // target of 160000 reports +10000 to onSeekForward,
                                                // and a target of 140000 reports -10000 to
                                                // onSeekBackward. Nothing is reported when
                                                // there is no current tracker.
                                                val seekOffset = targetPosition - currentPosition.inWholeMilliseconds
                                                if (key == Key.DirectionLeft) {
                                                    ContentTracker.currentTrp()?.onSeekBackward(seekOffset)
                                                } else if (key == Key.DirectionRight) {
                                                    ContentTracker.currentTrp()?.onSeekForward(seekOffset)
                                                }
                                            }
                                        },
                                        progress = playbackFraction(currentPosition, duration.value.milliseconds),
                                        thumbnail = filmStripThumbnail(currentPosition),
                                        onFocusNext = {
                                            videoPlayerViewModel.getFocusRequesterFlow().value.requestFocus()
                                            isSeeking = false
                                            suppressAutoShowOnNextPlay = true
                                            videoPlayerViewModel.finishSeeking(true)
                                        },
                                        onSeekThumbFocused = {},
                                        onResume = {
                                            isSeeking = false
                                            suppressAutoShowOnNextPlay = true
                                            videoPlayerViewModel.finishSeeking(true)
                                            focusManager.clearFocus()
                                            if (videoPlayerState.isControlsVisible) {
                                                videoPlayerState.hideControls(true)
                                            }
                                        },
                                        onBack = {
                                            isSeeking = false
                                            videoPlayerViewModel.stopSeeking()
                                            suppressAutoShowOnNextPlay = true
                                            videoPlayerViewModel.playerFlow.value?.play()
                                            if (videoPlayerState.isControlsVisible) {
                                                videoPlayerState.hideControls(true)
                                            }
                                        },
                                        isLiveTv = autoPlay
                                    )
                                },
                                {
                                    VideoPlayerTimer(positionText, durationText, autoPlay)
                                }
                            )
                        }
                    }
                    // Placed after the inner box in the outer box, so it draws above the video and
                    // the controls. It stays hidden while an ad shows.
                    AnimatedVisibility(
                        visible = isBuffering && !isAdShowing,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        BufferingIndicator(mediaTitle.value, Modifier.fillMaxSize())
                    }
                }
            } else {
                CinematicPlayerLoader(mediaTitle.value)
            }
        }

        is VideoPlayerScreenUiState.Error -> {
            // onPreviewKeyEvent runs before the children see a key. The retry button therefore
            // never receives Back or the directional keys, while other keys such as centre still
            // reach it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .onPreviewKeyEvent {
                        val event = it.nativeKeyEvent
                        when (event.keyCode) {
                            KeyEvent.KEYCODE_BACK -> when (event.action) {
                                KeyEvent.ACTION_DOWN -> true
                                KeyEvent.ACTION_UP -> {
                                    // The player is released before onBack runs, so the caller
                                    // finds it already released.
                                    videoPlayerViewModel.releasePlayer()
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
                // The overlay gets the error flag, the message and the retry requester that the
                // showError effect focuses.
                VideoPlayerErrorOverlay(
                    showError.value,
                    errorMessage,
                    { retryPlayback(videoPlayerViewModel) },
                    errorRetryFocusRequester
                )
            }
        }

        is VideoPlayerScreenUiState.Loading -> {
            // While loading, the loader label is the title from titleFlow, or Loading... when that
            // title is blank.
            CinematicPlayerLoader(mediaTitle.value)
        }

        else -> {}
    }
}

private fun noOpUnit(): Unit = Unit

private fun requestFocusIfReady(
    state: VideoPlayerState,
    model: VideoPlayerViewModel,
    requester: FocusRequester
) {
    // Focus is requested only while seeking and only when the player's check returns true. A null
    // player skips it.
    // The controls may have appeared in this same frame, before the requester is attached; the
    // delayed seek-bar focus of VideoPlayer covers that case.
    if (state.isSeeking && model.playerFlow.value?.isPlaying == true) {
        // requestFocus throws IllegalStateException when the requester is not attached to a node.
        // The exception is dropped, so a missed request has no effect.
        try {
            requester.requestFocus()
        } catch (e: IllegalStateException) {
        }
    }
}

private fun noOpCallback(): Unit = Unit

/**
 * Pauses the player and reports progress as ON_PAUSE, but keeps the player, unlike handleStop.
 */
private fun handlePause(
    model: VideoPlayerViewModel,
    onWatchCompleted: (String) -> Unit,
    onAnalyticEventReceived: (Map<String, Any>, Lifecycle.Event) -> Unit
) {
    handleLifecycleEvent(model, onWatchCompleted, onAnalyticEventReceived, Lifecycle.Event.ON_PAUSE)
}

/**
 * Reports as ON_STOP first, while the player is still held. Then it releases the player, but only
 * when the view model says it was initialized.
 */
private fun handleStop(
    model: VideoPlayerViewModel,
    onWatchCompleted: (String) -> Unit,
    onAnalyticEventReceived: (Map<String, Any>, Lifecycle.Event) -> Unit
) {
    handleLifecycleEvent(model, onWatchCompleted, onAnalyticEventReceived, Lifecycle.Event.ON_STOP)
    if (model.isPlayerInitialized()) stopPlayback(model)
}

private fun stopPlayback(model: VideoPlayerViewModel) {
    model.releasePlayer()
}

private fun autoStartOnLoad(
    state: VideoPlayerState,
    model: VideoPlayerViewModel,
    onHide: State<Boolean>
) {
    if (!state.isSeeking && !onHide.value) {
        state.seekTo()
        model.setSettingsVisible(true)
    }
}

private fun autoStartOnShow(
    state: VideoPlayerState,
    model: VideoPlayerViewModel,
    onHide: State<Boolean>
) {
    if (!state.isSeeking && !onHide.value) {
        state.seekTo()
        model.setSettingsVisible(true)
    }
}

private fun autoStartOnResume(
    state: VideoPlayerState,
    model: VideoPlayerViewModel,
    onHide: State<Boolean>
) {
    if (!state.isSeeking && !onHide.value) {
        state.seekTo()
        model.setSettingsVisible(true)
    }
}

/**
 * Builds a new FrameLayout on each call. Inside it, a PlayerView with its built-in controller
 * turned off is bound to the given player, so only the Compose controls show, and its subtitle
 * view gets the view model's caption style when present.
 */
private fun createPlayerLayout(
    layout: FrameLayout,
    player: ExoPlayer,
    model: VideoPlayerViewModel,
    context: Context
): FrameLayout {
    return FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        PlayerView(context).apply {
            useController = false
            this.player = player
            subtitleView?.setStyle(model.getCaptionStyle())
        }.also { addView(it) }
        // The overlay layout is added after the PlayerView, so it is drawn above the video. A
        // retry builds this layout again, so the overlay leaves the old one first.
        (layout.parent as? ViewGroup)?.removeView(layout)
        addView(layout)
    }
}

/**
 * Reloads the media and resets ContentTracker, whose currentTrp the seek bar reports seeks to.
 */
private fun releaseAndReset(model: VideoPlayerViewModel) {
    model.reloadMediaSafely()
    ContentTracker.reset()
}

/**
 * Full-screen loader made of a pulsing label, a line under it and three fading dots, all driven by
 * one infinite transition.
 */
@Composable
fun CinematicPlayerLoader(title: String, modifier: Modifier = Modifier) {
    // Goes from 0 to 1 and back over 1500 ms each way, driving the label's alpha and glow and the
    // line's width and alpha.
    val transition = rememberInfiniteTransition(label = "cinematicLoaderPulse")
    val pulseProgress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "cinematicLoaderPulseProgress"
    )
    // A linear phase from 0 to 1 every 5200 ms that then jumps back to 0. It is kept as a State
    // and read only inside the Canvas draw, so its changes redraw the dots without recomposing the
    // loader.
    val dotsPhase = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 5200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "cinematicLoaderDotsPhase"
    )
    // For example, the line is sws(180) wide at pulse 0 and sws(180) plus sws(48) at pulse 1.
    val lineWidth = sws(180) + sws(48) * pulseProgress
    // A blank title, including one made only of spaces, falls back to Loading....
    val loaderLabel = title.ifBlank { "Loading..." }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(horizontal = sws(32)).fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // For example, at pulse 0.5 the label alpha is 0.74, the glow alpha 0.23 and the blur
            // radius 10.5. Across the full pulse, the label alpha runs from 0.52 to 0.96.
            Text(
                text = loaderLabel,
                modifier = Modifier.widthIn(max = sws(560)),
                color = Color.White.copy(alpha = 0.52f + (0.44f * pulseProgress)),
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = TextStyle(
                    fontSize = sfs(30f),
                    fontWeight = FontWeight.Medium,
                    shadow = Shadow(
                        color = Color.White.copy(alpha = 0.16f + (0.14f * pulseProgress)),
                        offset = Offset.Zero,
                        blurRadius = 9f + (3f * pulseProgress)
                    )
                )
            )

            Spacer(modifier = Modifier.height(shs(18)))

            // A one-unit-high line whose alpha runs from 0.28 at pulse 0 to 0.78 at pulse 1.
            Box(
                modifier = Modifier
                    .width(lineWidth)
                    .height(shs(1))
                    .background(
                        color = Color.White.copy(alpha = 0.28f + (0.5f * pulseProgress))
                    )
            )

            Spacer(modifier = Modifier.height(shs(12)))

            // The dots' size comes from this canvas, and drawDots reads the phase during drawing.
            Canvas(
                modifier = Modifier
                    .width(sws(54))
                    .height(shs(12))
            ) {
                drawDots(dotsPhase, this)
            }
        }
    }
}

// Alpha of a loader dot: a cosine wave over the phase shifted by offset, ranging 0.38..0.80.
private fun pulseAlpha(phase: State<Float>, offset: Float): Float {
    // For example, phase 0.5 with offset 0 gives cos(π) = -1, so wave is 1 and alpha is 0.80.
    // Phase 0 gives cos(0) = 1, so wave is 0 and alpha is 0.38. Phase 0.9 with offset 2/3 wraps to
    // about 0.567.
    val normalized = ((phase.value + offset) % 1f).toDouble()
    val wave = 1f - ((cos(normalized * 2.0 * PI) + 1.0) / 2.0).toFloat()
    return 0.38f + (wave * 0.42f)
}

@Composable
private fun BufferingIndicator(
    title: String,
    modifier: Modifier = Modifier,
) {
    // Overlay shown while buffering. The pulse runs from 0.35 to 1 and back, 950 ms each way.
    val transition = rememberInfiniteTransition(label = "player_loader")
    val pulse = transition.animateFloat(
        initialValue = 0.35f,
        targetValue = 1f,
        animationSpec =
            infiniteRepeatable(
                animation = tween(durationMillis = 950, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        label = "loader_pulse",
    )

    Box(
        modifier = modifier.background(Color.Black.copy(alpha = 0.72f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Without a progress value, the spinner is the indeterminate kind. The title line
            // appears only when the title is non-blank.
            CircularProgressIndicator(color = PlayerGold, strokeWidth = 3.dp)
            if (title.isNotBlank()) {
                Spacer(Modifier.height(12.dp))
                Text(
                    text = title,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style =
                        TextStyle(
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 16.sp,
                        ),
                )
            }
            Spacer(Modifier.height(10.dp))
            androidx.compose.foundation.Canvas(
                modifier = Modifier.padding(top = 2.dp).size(width = 56.dp, height = 12.dp),
            ) {
                // This local pulseAlpha shadows the file-level one. It adds the offset straight to
                // the pulse and clamps to 0..1, with no wave. For example, pulse 0.35 gives dot
                // alphas of 0.5775, 0.7075 and 0.8375. The third dot reaches 1 from pulse 0.6, the
                // second from 0.8, and the first only at 1.
                fun pulseAlpha(offset: Float): Float =
                    (0.35f + ((pulse.value + offset) * 0.65f)).coerceIn(0f, 1f)

                // Sizes are in pixels. The radius is 24% of the smaller side, and the dots sit at
                // 20%, 50% and 80% of the longer side, centred vertically. For example, a 56 by 12
                // canvas gives a radius of 2.88 and centres at 11.2, 28 and 44.8.
                val radius = size.minDimension * 0.24f
                val centers = listOf(size.maxDimension * 0.2f, size.maxDimension * 0.5f, size.maxDimension * 0.8f)
                val alphas = listOf(pulseAlpha(0f), pulseAlpha(0.2f), pulseAlpha(0.4f))
                // One dot per center, each with its own phase-shifted alpha
                centers.forEachIndexed { index, centerX ->
                    drawCircle(
                        color = Color.White.copy(alpha = alphas[index]),
                        radius = radius,
                        center = Offset(centerX, size.minDimension / 2f),
                    )
                }
            }
        }
    }
}

val PlayerGold = Color(0xFFD4AF37)

@Composable
private fun Init(
    videoPlayerViewModel: VideoPlayerViewModel,
    focusRequester: FocusRequester,
) {
    LaunchedEffect(Unit) {
        videoPlayerViewModel.setFocusRequester(focusRequester)
    }
}

/**
 * Moves focus only on key up of D-pad Up; key down and every other key do nothing. It returns
 * nothing, so it cannot mark the event as consumed.
 */
internal fun onKeyEvent(
    it: KeyEvent,
    focusRequester: FocusRequester,
) {
    if (it.action == KeyEvent.ACTION_UP && it.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        focusRequester.requestFocus()
    }
}

/**
 * Starts playback. Once per entry into composition it initializes the view model with the media
 * url, the shared overlay layout and the ad, then places the fingerprint. A second effect, keyed
 * on uiState, starts or resumes playback each time the state becomes Done.
 */
@Composable
private fun ObservePlayerInitialization(
    videoPlayerViewModel: VideoPlayerViewModel,
    context: Context,
    frameLayout: FrameLayout,
    ads: PlayerAd,
) {
    val uiState by videoPlayerViewModel.uiStateFlow.collectAsState()
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp
    val screenWidth = configuration.screenWidthDp
    // Runs on every composition of this function, not in an effect. Each recomposition, for
    // example on a uiState change, sets the title back to the metadata's mediaTitle, or to empty
    // when metadata is missing.
    videoPlayerViewModel.setTitle(MediaMetadataConfig.mediaMetadata?.mediaTitle ?: "")

    LaunchedEffect(Unit) {
        videoPlayerViewModel.initialize(
            context,
            MediaMetadataConfig.mediaMetadata?.mediaUrl ?: "",
            frameLayout,
            ads,
        )
        // Gets the screen size in dp plus the metadata's fingerprint interval and duration, either
        // of which is null when metadata is missing. The screen size is the one captured when the
        // effect started.
        videoPlayerViewModel.updateFingerPrintPosition(
            screenWidth,
            screenHeight,
            MediaMetadataConfig.mediaMetadata?.fingerPrintInterval,
            MediaMetadataConfig.mediaMetadata?.fingerPrintDuration,
        )
    }

    LaunchedEffect(uiState) {
        if (uiState is VideoPlayerScreenUiState.Done) {
            // watchDuration is in milliseconds. Zero just resumes the player. For example, 90,000
            // seeks the player to 1:30, sets the seek preview to match, prepares the player at
            // that position if it is idle, and then resumes.
            if (MediaMetadataConfig.watchDuration.toDuration(DurationUnit.MILLISECONDS) == Duration.ZERO) {
                videoPlayerViewModel.resumePlayer()
            } else {
                // Resume from the previously watched position
                val watchDuration = MediaMetadataConfig.watchDuration
                videoPlayerViewModel.seekTo(watchDuration)
                videoPlayerViewModel.seekPositionFlow.value = watchDuration
                val exoPlayer: ExoPlayer? = videoPlayerViewModel.playerFlow.value
                // A null playbackState means there is no player, so nothing resumes on this path.
                // STATE_IDLE means the player has no prepared media, which is why preparePlayer
                // runs before resumePlayer.
                val playbackState = exoPlayer?.playbackState
                if (playbackState != null) {
                    if (playbackState == Player.STATE_IDLE) {
                        videoPlayerViewModel.preparePlayer(watchDuration)
                    }
                    videoPlayerViewModel.resumePlayer()
                }
            }
        }
    }
}

/**
 * Called by the previous and next buttons. It sets the target's title early and turns buffering
 * on, then leaves loading the episode to the callback, which receives the code rather than the
 * episode.
 */
private fun navigateEpisode(
    viewModel: VideoPlayerViewModel,
    onEpisodeNavigate: (Int, VideoPlayerViewModel) -> Unit,
    navigationCode: Int,
) {
    val config = MediaMetadataConfig
    val episodes = config.episodeList
    if (episodes.isEmpty()) return

    val currentSlug = config.mediaMetadata?.mediaSlug
    val idx = episodes.indexOfFirst { it.slug == currentSlug }
    val target = when (navigationCode) {
        // Code 9 steps back and 10 steps forward. If the current slug is not in the list, idx
        // is -1, so 9 finds nothing and 10 picks the first episode.
        9 -> idx - 1
        // For example, with slugs a, b and c and the current item c, code 10 gives index 3, which
        // is outside the list. The title stays the same, while buffering and the callback still
        // fire.
        10 -> idx + 1
        else -> null
    }?.takeIf { it in episodes.indices }?.let { episodes[it] }

    // The title changes only when the target index is in range. Buffering and the callback still
    // fire for any code once the list is non-empty.
    target?.let { viewModel.setTitle(it.displayTitle ?: it.title) }
    viewModel.setBuffering(true)
    onEpisodeNavigate(navigationCode, viewModel)
}

/**
 * Always tries to pause first. Progress is reported only while isResumeState is true.
 * progress_index is read as a String: above 99 counts as completed and sends the slug to
 * onWatchCompleted, and otherwise all params go to onAnalyticEventReceived with the event. For
 * example, "100" completes and "99" reports progress. Any exception, such as a missing or
 * non-numeric progress_index or a failing pausePlayer, ends the call with neither callback.
 */
private fun handleLifecycleEvent(
    viewModel: VideoPlayerViewModel,
    onWatchCompleted: (String) -> Unit,
    onAnalyticEventReceived: (Map<String, Any>, Lifecycle.Event) -> Unit,
    lifecycleEvent: Lifecycle.Event,
) {
    try {
        viewModel.pausePlayer()
        if (viewModel.isResumeState.value) {
            val params = viewModel.buildAnalyticsParams()
            val position = params["progress_index"] as String
            if (Integer.parseInt(position) > 99) {
                onWatchCompleted(params["slug"].toString())
            } else {
                onAnalyticEventReceived(params, lifecycleEvent)
            }
        }
    } catch (_: Exception) {
    }
}

// Share of the item played, 0 while the duration is unknown.
private fun playbackFraction(position: Duration, duration: Duration): Float =
    if (duration.isPositive()) (position / duration).toFloat() else 0f

// The film-strip frame at the position, or null when the item has no film strip.
private fun filmStripThumbnail(position: Duration): Bitmap? {
    // The index is the position in seconds divided by the seconds per thumbnail, truncated. For
    // example, 125,500 ms at 10 s per thumbnail gives 12.55, so index 12. A position past the end
    // of the list yields null.
    val secondsPerThumbnail = FilmStripConfig.filmStripSecondsPerThumbnail
    if (secondsPerThumbnail <= 0.0) return null
    val index = (position.inWholeMilliseconds / 1000.0 / secondsPerThumbnail).toInt()
    return FilmStripConfig.filmStripList.getOrNull(index)?.bitmap
}

// Three loader dots whose alphas run the same wave a third of a cycle apart.
private fun drawDots(phase: State<Float>, scope: DrawScope) = with(scope) {
    // The radius is a third of the height, and the centres sit at one, two and three quarters of
    // the width. For example, a 54 by 12 canvas gives a radius of 4 and centres at 13.5, 27 and
    // 40.5.
    val radius = size.height / 3f
    listOf(0f, 1f / 3f, 2f / 3f).forEachIndexed { index, offset ->
        drawCircle(
            color = Color.White.copy(alpha = pulseAlpha(phase, offset)),
            radius = radius,
            center = Offset(size.width * (index + 1) / 4f, size.height / 2f),
        )
    }
}

// While no ad is showing, the remote's centre, up and down keys bring the controls up.
private fun onMainBoxCenterKey(state: VideoPlayerState, model: VideoPlayerViewModel, isAdShowing: Boolean) {
    if (!isAdShowing) state.showControls(4)
}

private fun onMainBoxUpKey(state: VideoPlayerState, model: VideoPlayerViewModel, isAdShowing: Boolean) {
    if (!isAdShowing) state.showControls(4)
}

private fun onMainBoxDownKey(state: VideoPlayerState, model: VideoPlayerViewModel, isAdShowing: Boolean) {
    if (!isAdShowing) state.showControls(4)
}

/**
 * Reloads the media the same way releaseAndReset does, but leaves ContentTracker as it is.
 */
private fun retryPlayback(model: VideoPlayerViewModel) {
    model.reloadMediaSafely()
}

/**
 * Starts the player (ObservePlayerInitialization) and, for an image ad, ends the ad after it has
 * shown for 5 s so the content starts.
 */
@Composable
fun AdPlayer(
    videoPlayerViewModel: VideoPlayerViewModel,
    context: Context,
    adsFrameLayout: FrameLayout,
    ad: PlayerAd,
) {
    ObservePlayerInitialization(videoPlayerViewModel, context, adsFrameLayout, ad)
    val player by videoPlayerViewModel.playerFlow.collectAsState()
    // Keyed on the player instance. A new player restarts the 5 s wait, and leaving composition
    // cancels it before endImageAd runs. Video ads and an empty adUrl skip the timer.
    LaunchedEffect(player) {
        if (player != null && ad.adUrl.isNotEmpty() && !ad.isVideo) {
            delay(5000L)
            videoPlayerViewModel.endImageAd(adsFrameLayout)
        }
    }
}

/**
 * Calls the callback whenever the UI state or VideoPlayerState.isSeeking changes, provided seeking
 * is on and the state is Done. A repeat of the same pair of values does not fire it again.
 */
@Composable
fun ObserveVideoPlayerState(
    videoPlayerState: VideoPlayerState,
    videoPlayerViewModel: VideoPlayerViewModel,
    onUpdateFocusRequester: () -> Unit,
){
    val uiState by videoPlayerViewModel.uiStateFlow.collectAsState()

    // React to seeking state
    LaunchedEffect(uiState, videoPlayerState.isSeeking) {
        if (videoPlayerState.isSeeking && uiState is VideoPlayerScreenUiState.Done) onUpdateFocusRequester()
    }
}
