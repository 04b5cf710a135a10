package np.com.androidtv.ui.update

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * The home's banner video player: one ExoPlayer that plays a banner's stream over and over and
 * tells [onError] when playback fails.
 */
class StreamPlayer(context: Context, onError: (PlaybackException) -> Unit) {
    var exoPlayer: ExoPlayer? = ExoPlayer.Builder(context).build().apply {
        repeatMode = Player.REPEAT_MODE_ONE
        addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) = onError(error)
        })
    }

    fun play(url: String) {
        exoPlayer?.run {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            play()
        }
    }

    fun stop() {
        exoPlayer?.stop()
    }

    fun release() {
        exoPlayer?.release()
        exoPlayer = null
    }
}
