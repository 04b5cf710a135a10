/*
 * Focus callback for one audio row: when the row gains focus it records that row's index in the
 * shared last-focused state and calls seekTo(4) on the player state, while losing focus does
 * nothing.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.runtime.MutableIntState
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState

internal class AudioFocusChangeListener(
    private val itemIndex: Int,
    private val videoPlayerState: VideoPlayerState,
    private val lastFocusedIndex: MutableIntState
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        if (focused) {
            setAudioLastFocusedIndex(lastFocusedIndex, itemIndex)
            videoPlayerState.seekTo(4)
        }
    }
}
