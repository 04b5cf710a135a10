/*
 * Draws a playback seek bar on a Canvas and maps D-pad keys to seek, focus-move, resume and back
 * callbacks. When the bar gains focus, it copies the incoming progress into a local pending
 * position. Left and right presses then step that pending position and report it through onSeek
 * together with the pressed key. While focused, the bar draws the pending value instead of the
 * progress argument, adds a thumb, and draws an optional rounded thumbnail preview above the
 * thumb. On live TV, stepping is ignored and only a dimmer background track is drawn.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import android.graphics.Bitmap
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents

private fun invokeFocusNext(
    onFocusNext: () -> Unit
) = onFocusNext()

/**
 * Steps the pending position forward by a hundredth of the full length, capped at 1. For example,
 * 0.995 becomes 1.0, and later presses keep it at 1.0 while still calling onSeek each time.
 */
private fun seekForward(
    isLiveTv: Boolean,
    onSeek: (Float, Key) -> Unit,
    seekProgress: MutableFloatState
) {
    // On live TV the press is swallowed: the position is not changed and onSeek is not called.
    if (!isLiveTv) {
        seekProgress.floatValue =
            (seekProgress.floatValue + 0.01f).coerceAtMost(1f)
        onSeek(seekProgress.floatValue, Key.DirectionRight)
    }
}

/**
 * Mirror of seekForward, floored at 0. For example, 0.004 becomes 0.0, and 0.0 stays 0.0 while
 * onSeek still fires.
 */
private fun seekBackward(
    isLiveTv: Boolean,
    onSeek: (Float, Key) -> Unit,
    seekProgress: MutableFloatState
) {
    if (!isLiveTv) {
        seekProgress.floatValue =
            (seekProgress.floatValue - 0.01f).coerceAtLeast(0f)
        onSeek(seekProgress.floatValue, Key.DirectionLeft)
    }
}

private fun invokeBack(
    onBack: () -> Unit
) = onBack()

private fun invokeResume(
    onResume: () -> Unit
) = onResume()

/**
 * Seek bar showing the playback progress. While focused it shows a thumb and,
 * when a thumbnail is given, a rounded preview image above the thumb.
 */
@Composable
@Suppress("LongParameterList")
fun VideoControllerProgressBar(
    progress: Float,
    onSeek: (Float, Key) -> Unit,
    state : VideoPlayerState,
    focusRequester: FocusRequester,
    onFocusNext: () -> Unit,
    thumbnail: Bitmap?,
    onSeekThumbFocused: () -> Unit,
    onResume: () -> Unit,
    onBack: () -> Unit,
    isLiveTv: Boolean = false
) {
    // Shared with the focusable modifier below, so isFocused follows the Canvas's own focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Local pending seek position that the key handlers read and write; the focus effect
    // overwrites it with the incoming progress when focus arrives.
    val seekProgress = remember { androidx.compose.runtime.mutableFloatStateOf(0f) }

    // Drawing reads size.height, so the track stroke and thumb grow with this animation.
    val animatedHeight by animateDpAsState(
        targetValue = if (isFocused) 8.dp else 4.dp, // Increased height when focused
        label = "progress height animation"
    )

    // Update seek progress when focus changes
    LaunchedEffect(key1 = isFocused) {
        // The effect reruns on every focus change, but only gaining focus acts. Losing focus
        // leaves seekProgress as it was until the next gain.
        if (isFocused) {
            focusRequester.requestFocus()
            seekProgress.floatValue = progress
            state.seekTo(4)
        }
    }
    // Focus can stay on the bar while playback runs on: the pending position follows it, so the
    // first press still steps from where playback is (during a seek, progress is the pending one).
    LaunchedEffect(progress) {
        if (isFocused) seekProgress.floatValue = progress
    }

    // Example: progress is 0.40 and the bar is focused after two right presses, so 0.42 is drawn.
    // Once focus leaves, the bar shows the progress argument again.
    val currentProgress = if (isFocused) seekProgress.floatValue else progress

    // Preview thumbnail size in pixels
    val context = LocalContext.current
    // Turns the 180×120 preview size into pixels; a density of 2.0 gives 360×240 px.
    val density = context.resources.displayMetrics.density
    // Both values stay 0 without a thumbnail; they are only read inside the thumbnail branch
    // below.
    var previewWidth = 0f
    var previewHeight = 0f
    thumbnail?.let {
        previewWidth = 180 * density
        previewHeight = 120 * density
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {

        // weight(1f) relies on the surrounding Column scope. The key handler sits before focusable
        // in the chain.
        Canvas(
            modifier = Modifier
                .handleDPadKeyEvents(
                    onLeft = { seekBackward(isLiveTv, onSeek, seekProgress) },
                    onRight = { seekForward(isLiveTv, onSeek, seekProgress) },
                    onUp = { invokeFocusNext(onFocusNext) },
                    onDown = { invokeResume(onResume) },
                    onBack = { invokeBack(onBack) },
                )
                .weight(1f)
                .fillMaxWidth()
                .height(animatedHeight)
                .padding(horizontal = 56.dp)
                .focusRequester(focusRequester)
                .focusable(interactionSource = interactionSource)
                .onGloballyPositioned {
                }
        ) {

            // When focused, the stroke is two thirds of the canvas height, about 5.3dp at the full
            // 8dp; unfocused, the stroke fills the 4dp height.
            val trackHeight = if (isFocused) size.height / 1.5f else size.height
            val centerY = size.height / 2f
            val startOffset = Offset(0f, centerY)
            val endOffset = Offset(size.width, centerY)

            // Draw background track (gray portion showing total video time)
            drawLine(
                color = if (isLiveTv) Color(0x33D9D9D9) else Color(0x99D9D9D9),
                start = startOffset,
                end = endOffset,
                strokeWidth = trackHeight,
                cap = StrokeCap.Round
            )

            // Live TV gets no elapsed-time portion, only the background line drawn above.
            if (!isLiveTv) {
                // Draw progress track (blue portion showing elapsed time)
                drawLine(
                    color = Color(0xFF1688D2),
                    start = startOffset,
                    end = Offset(size.width * currentProgress.coerceIn(0f, 1f), centerY),
                    strokeWidth = trackHeight,
                    cap = StrokeCap.Round
                )
            }

            // thumbRadius is 1.5 × height, but the drawn circle uses half of it. At 8dp that gives
            // a 6dp radius, and the full thumbRadius sets the gap to the preview.
            if(isFocused && !isLiveTv) {
                // Draw enhanced thumb
                val thumbRadius = size.height * 1.5f
                val thumbCenter =
                    Offset(size.width * currentProgress.coerceIn(0f, 1f), centerY)
                drawCircle(
                    color = Color(0xFF1688D2),
                    radius = thumbRadius * 0.5f,
                    center = thumbCenter.copy(y = thumbCenter.y)
                )

                // Add thumbnail image if available
                thumbnail?.let { bitmap ->

                    val previewOffset = IntOffset(
                        x = (thumbCenter.x - (previewWidth * 0.5f)).toInt(),
                        y = (centerY - thumbRadius - previewHeight).toInt()
                    )
                    val previewSize = IntSize(
                        previewWidth.toInt(),
                        previewHeight.toInt()
                    )
                    // The preview is centred on the thumb, with its bottom thumbRadius above the
                    // track centre, so its top is usually negative. Example: a 16px canvas with
                    // density 2 gives y = 8 − 24 − 240 = −256. It is drawn above the Canvas
                    // bounds, which this Canvas does not clip.
                    val path = Path().apply {
                        addRoundRect(
                            RoundRect(left = previewOffset.x.toFloat(),
                                top = previewOffset.y.toFloat(),
                                right = previewOffset.x.toFloat() + previewSize.width,
                                bottom = previewOffset.y.toFloat() + previewSize.height,
                                topLeftCornerRadius = CornerRadius(12f),
                                topRightCornerRadius = CornerRadius(12f),
                                bottomLeftCornerRadius = CornerRadius(12f),
                                bottomRightCornerRadius = CornerRadius(12f)
                            )
                        )
                    }
                    // Limits the bitmap to the rounded rectangle with 12px corners. The path uses
                    // the same offset and size as dstOffset and dstSize, so the image and the clip
                    // line up exactly.
                    clipPath(path) {
                        drawImage(
                            image = bitmap.asImageBitmap(),
                            dstOffset = previewOffset,
                            dstSize = previewSize
                        )
                    }
                }
            }

        }


    }
}
