@file:JvmName("VideoPlayerViewModelKt")

package np.com.geniussystems.android.stb.player_compose.player.view_model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

@Composable
fun rememberVideoPlayerState(
    controlsTimeoutSeconds: Int = 2
): VideoPlayerState {

    // Created once per composition slot; because remember has no keys, a later controlsTimeoutSeconds is
    // ignored.
    val state = remember { VideoPlayerState(controlsTimeoutSeconds) }

    // Runs the state's suspending work for as long as this state stays in composition
    LaunchedEffect(state) {
        state.observe()
    }

    return state
}
