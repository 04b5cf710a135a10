/*
 * Passes player events on to the two callbacks from DaltaLinTrailerPlayer: reaching the ended
 * state calls onEnded, and each playback error goes unchanged to onError.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi

@UnstableApi
internal class TrailerPlayerListener(
    private val onEnded: () -> Unit,
    private val onError: (PlaybackException) -> Unit
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Idle, buffering and ready states are ignored here.
        if (playbackState == Player.STATE_ENDED) {
            onEnded()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        onError(error)
    }
}
