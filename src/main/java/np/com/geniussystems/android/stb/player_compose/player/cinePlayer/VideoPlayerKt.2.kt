package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.e
import androidx.compose.foundation.layout.g
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.tv.material3.Text
import kotlin.math.PI
import kotlin.math.cos
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel
import tracking.ContentTracker
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth

private fun noOpUnit(): Unit = Unit

private fun requestFocusIfReady(
    state: VideoPlayerState,
    model: VideoPlayerViewModel,
    requester: FocusRequester
) {
    // Focus is requested only while seeking and only when the player's check returns true. A null
    // player skips it.
    if (state.isSeeking && model.playerFlow.value?.l0() == true) requester.requestFocus()
}

private fun noOpCallback(): Unit = Unit

private fun handlePause(
    model: VideoPlayerViewModel,
    onEvent: (String) -> Unit,
    listener: (Map<String, Any>, Lifecycle.Event) -> Unit
) {
    handleLifecycleEvent(model, onEvent, listener, Lifecycle.Event.ON_PAUSE)
}

private fun handleStop(
    model: VideoPlayerViewModel,
    onEvent: (String) -> Unit,
    listener: (Map<String, Any>, Lifecycle.Event) -> Unit
) {
    // The stop event is reported before the player is released. Release only runs if a player was
    // initialized.
    handleLifecycleEvent(model, onEvent, listener, Lifecycle.Event.ON_STOP)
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
    // Seeking and showing settings happen only when no seek is in progress and the hide flag is
    // off.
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
            // The built-in controller is turned off, so the player's controls come only from the
            // Compose side.
            useController = false
            this.player = player
            subtitleView?.setStyle(model.subtitleStyle)
        }.also { addView(it) }
        // The overlay layout is added after the PlayerView, so it is drawn above the video. It
        // must not already have a parent, or addView throws.
        addView(layout)
    }
}

private fun releaseAndReset(model: VideoPlayerViewModel) {
    model.reloadMediaSafely()
    ContentTracker.reset()
}

@Composable
fun CinematicPlayerLoader(title: String, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "cinematicLoaderPulse")
    // With Reverse over 1500 ms, this runs 0 to 1 and back every 3000 ms.
    val pulseProgress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "cinematicLoaderPulseProgress"
    )
    // This composable never reads dotsPhase. It passes the State on to drawDots, which restarts
    // from 0 every 5200 ms.
    val dotsPhase = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 5200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "cinematicLoaderDotsPhase"
    )
    // The line grows from 180 to 228 scaled dp as the pulse goes from 0 to 1.
    val lineWidth = sws(180) + sws(48) * pulseProgress
    // A blank title falls back to "Loading...".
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

            Box(
                modifier = Modifier
                    .width(lineWidth)
                    .height(shs(1))
                    .background(
                        color = Color.White.copy(alpha = 0.28f + (0.5f * pulseProgress))
                    )
            )

            Spacer(modifier = Modifier.height(shs(12)))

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
    // Phase plus offset is wrapped into 0 until 1, so dots with different offsets run the same
    // wave at shifted points. With offset 0, phase 0 gives 0.38 and phase 0.5 gives 0.80.
    val normalized = ((phase.value + offset) % 1f).toDouble()
    // The cosine is rescaled from -1..1 to 0..1 and inverted, so the wave is 0 at the ends of the
    // cycle and 1 at its middle.
    val wave = 1f - ((cos(normalized * 2.0 * PI) + 1.0) / 2.0).toFloat()
    return 0.38f + (wave * 0.42f)
}
