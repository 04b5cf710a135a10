package np.com.androidtv.ui.tvShows.media

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast
import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.media.PlaybackGlue
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.widget.PlaybackSeekDataProvider
import java.io.File
import np.com.androidtv.ui.tvShows.model.ChildrenItem

/**
 * The episode player: plays the episode at position of episodes (with its subtitle) through the
 * ExoPlayer adapter under the Leanback transport controls, and goes on to the next episode when
 * one ends.
 */
class TvShowsVideoConsumptionExampleWithExoPlayerFragment(
    private var position: Int?,
    private var episodes: List<ChildrenItem>?
) : VideoSupportFragment() {
    private var playerAdapter: TvShowsExoPlayerAdapter? = null
    private var glue: TvShowsPlaybackGlue<TvShowsExoPlayerAdapter>? = null

    constructor() : this(null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (no-argument constructor), it plays what it played before.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", -1)
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            episodes = savedInstanceState.getSerializable("episodes") as List<ChildrenItem>?
        }
        val activity = requireActivity()
        val adLayout = activity.findViewById<FrameLayout>(android.R.id.content) ?: FrameLayout(activity)
        val adapter = TvShowsExoPlayerAdapter(activity, adLayout)
        // Set before playback: the adapter's progress updates and errors call it unchecked.
        adapter.setListener(object : TvShowsExoPlayerAdapter.PlaybackListener {
            override fun onCurrentPositionChanged(adapter: PlayerAdapter) {}

            override fun onError(adapter: PlayerAdapter, errorCode: Int, errorMessage: String?) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
            }

            override fun adsLoadedOrStarted() {
                hideController()
            }
        })
        playerAdapter = adapter
        val playbackGlue = TvShowsPlaybackGlue(activity, adapter)
        playbackGlue.host = VideoSupportFragmentGlueHost(this)
        playbackGlue.addPlayerCallback(object : PlaybackGlue.PlayerCallback() {
            override fun onPlayCompleted(glue: PlaybackGlue) {
                val next = (position ?: -1) + 1
                if (next in episodes.orEmpty().indices) {
                    position = next
                    playCurrent()
                }
            }
        })
        glue = playbackGlue
        playCurrent()
    }

    private fun playCurrent() {
        val episode = episodes?.getOrNull(position ?: -1) ?: return
        glue?.title = episode.title
        playerAdapter?.setDataSource(
            episode.url?.let { Uri.parse(it) },
            episode.subtitle?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
        )
        glue?.playWhenPrepared()
    }

    fun hideController() {
        hideControlsOverlay(false)
    }

    /**
     * Seek thumbnails from the screenshots in the folder at path (one image a step, in name order,
     * spread evenly over the episode); the transport row seeks without thumbnails until then.
     */
    fun setSeekProvider(path: String) {
        val frames = File(path).listFiles()?.filter { it.isFile }?.sortedBy { it.name }.orEmpty()
        val duration = playerAdapter?.duration ?: 0L
        if (frames.isEmpty() || duration <= 0) return
        val step = duration / frames.size
        glue?.seekProvider = object : PlaybackSeekDataProvider() {
            override fun getSeekPositions(): LongArray = LongArray(frames.size) { it * step }

            override fun getThumbnail(index: Int, callback: ResultCallback) {
                val bitmap = frames.getOrNull(index)?.let { BitmapFactory.decodeFile(it.absolutePath) }
                callback.onThumbnailLoaded(bitmap, index)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", position ?: -1)
        outState.putSerializable("episodes", episodes?.let { ArrayList(it) })
    }

    override fun onPause() {
        super.onPause()
        glue?.pause()
    }

    override fun onDestroy() {
        playerAdapter?.destroy()
        super.onDestroy()
    }
}
