package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import np.com.geniussystems.android.stb.player_compose.player.config.MediaMetadataConfig
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel
import unnamed.VideoPlayerScreenUiState

@Composable
private fun CinematicPlayerLoader(
    title: String,
    modifier: Modifier = Modifier,
) {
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
                // Pulse runs from 0.35 to 1, so alpha = 0.35 + (pulse + offset) * 0.65, clamped to
                // 0..1. At pulse 0.35 the dots read 0.58, 0.71 and 0.84. With offset 0.4, the
                // third dot clamps to 1 once pulse reaches 0.6, so each dot leads the one before
                // it.
                fun pulseAlpha(offset: Float): Float =
                    (0.35f + ((pulse.value + offset) * 0.65f)).coerceIn(0f, 1f)

                // On the 56 x 12 dp canvas, the radius is about 2.9 dp and the dots sit at 11.2,
                // 28 and 44.8 dp across.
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

private fun requestFocusOnDpadUp(
    it: KeyEvent,
    focusRequester: FocusRequester,
) {
    // Focus moves on key release only, so a held key requests it once.
    if (it.action == KeyEvent.ACTION_UP && it.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        focusRequester.requestFocus()
    }
}

@Composable
private fun ObservePlayerInitialization(
    videoPlayerViewModel: VideoPlayerViewModel,
    context: Context,
    frameLayout: FrameLayout,
    ads: PlayerAd,
) {
    val uiState by videoPlayerViewModel.uiState.collectAsState()
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp
    val screenWidth = configuration.screenWidthDp
    // This runs on every recomposition, and a missing title becomes an empty string.
    videoPlayerViewModel.setTitle(MediaMetadataConfig.mediaMetadata?.mediaTitle ?: "")

    // This runs once, so the screen size used for the fingerprint is the one at first composition.
    LaunchedEffect(Unit) {
        videoPlayerViewModel.initializePlayer(
            context,
            MediaMetadataConfig.mediaMetadata?.mediaUrl ?: "",
            frameLayout,
            ads,
        )
        videoPlayerViewModel.showFingerprint(
            screenWidth,
            screenHeight,
            MediaMetadataConfig.mediaMetadata?.fingerPrintDuration,
            MediaMetadataConfig.mediaMetadata?.fingerPrintInterval,
        )
    }

    // This reruns on every state change, but only Done starts playback.
    LaunchedEffect(uiState) {
        if (uiState is VideoPlayerScreenUiState.Done) {
            // Watch duration is in milliseconds, and zero means start from the beginning with no
            // seek.
            if (MediaMetadataConfig.watchDuration.toDuration(DurationUnit.MILLISECONDS) == Duration.ZERO) {
                videoPlayerViewModel.startPlayer()
            } else {
                // Resume from the previously watched position
                val watchDuration = MediaMetadataConfig.watchDuration
                videoPlayerViewModel.playbackController.seekTo(watchDuration)
                videoPlayerViewModel.currentPosition.value = watchDuration
                val exoPlayer: ExoPlayer? = videoPlayerViewModel.exoPlayer.value
                val playbackState = exoPlayer?.playbackState
                // Without a player instance the resume path seeks but never starts playback.
                if (playbackState != null) {
                    // An idle player must be prepared at the resume position before it can start.
                    if (playbackState == Player.STATE_IDLE) {
                        videoPlayerViewModel.preparePlayer(watchDuration)
                    }
                    videoPlayerViewModel.startPlayer()
                }
            }
        }
    }
}

private fun navigateEpisode(
    viewModel: VideoPlayerViewModel,
    onEpisodeNavigate: (Int, VideoPlayerViewModel) -> Unit,
    keyCode: Int,
) {
    val config = MediaMetadataConfig
    val episodes = config.episodeList
    if (episodes.isEmpty()) return

    val currentSlug = config.mediaMetadata?.mediaSlug
    val idx = episodes.indexOfFirst { it.slug == currentSlug }
    val target = when (keyCode) {
        // Key code 9 steps back and 10 steps forward. If the current slug is not in the list, idx
        // is -1, so 9 finds nothing and 10 picks the first episode.
        9 -> idx - 1
        10 -> idx + 1
        else -> null
    }?.takeIf { it in episodes.indices }?.let { episodes[it] }

    // The title changes only when the target index is in range. Buffering and the callback still
    // fire for any key code once the list is non-empty.
    target?.let { viewModel.setTitle(it.displayTitle ?: it.title) }
    viewModel.setBuffering(true)
    onEpisodeNavigate(keyCode, viewModel)
}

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
            // Above 99 the slug is reported as completed, otherwise the params go out as an
            // analytics event. A missing or non-numeric value throws and is swallowed, with the
            // player already paused.
            if (Integer.parseInt(position) > 99) {
                onWatchCompleted(params["slug"].toString())
            } else {
                onAnalyticEventReceived(params, lifecycleEvent)
            }
        }
    } catch (_: Exception) {
    }
}
