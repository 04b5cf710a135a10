/*
 * Converts position and duration in milliseconds into the 0..1 progress that the shared progress
 * bar takes, passing the other callbacks and state straight through with no thumbnail.
 */
@file:JvmName("SeekBarPanel")

package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState

/**
 * The seek bar of the controls at [position] of [duration] (milliseconds), without a film-strip
 * thumbnail: an empty duration shows no progress.
 */
@Composable
fun showSeekBarPanel(
    focusRequester: FocusRequester,
    state: VideoPlayerState,
    onSeek: (Float, Key) -> Unit,
    position: Long,
    duration: Long,
    onFocusNext: () -> Unit,
    onSeekThumbFocused: () -> Unit,
    onResume: () -> Unit,
    onBack: () -> Unit,
    isLiveTv: Boolean = false
) {
    // Dividing only when duration > 0 avoids a NaN or infinite ratio; for example, 30000 of 120000
    // gives 0.25, and a duration of 0 gives 0.
    VideoControllerProgressBar(
        progress = if (duration > 0) position.toFloat() / duration else 0f,
        onSeek = onSeek,
        state = state,
        focusRequester = focusRequester,
        onFocusNext = onFocusNext,
        thumbnail = null,
        onSeekThumbFocused = onSeekThumbFocused,
        onResume = onResume,
        onBack = onBack,
        isLiveTv = isLiveTv
    )
}
