/*
 * One ExoPlayer is created on the first play and reused for every later stream, then released with
 * the view. setChannel is the entry point for live playback: it resets the recorded-programme
 * window, updates the bar and plays the live URL. It then reports the channel to LiveTV, the
 * call-record collector and the recent-channels list; playStream swaps only the URL. Errors are
 * passed to LiveTV, scheduleRetry replays the stored channel, and reaching READY hides the error
 * views and resets the back-off. Zapping does not play anything itself; it posts the next channel
 * to the shared click LiveData.
 */
package np.com.androidtv.ui.livetv.player

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.livetv.LiveTvConfigStore
import app.livetv.RecentChannelsManager
import channelclick.ChannelClickHolder
import epg.SeekHelper
import np.com.androidtv.ui.livetv.LiveTV
import np.com.androidtv.viewModel.ChannelClickViewModel
import np.com.androidtv.viewModel.model.ChannelClickModel
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.PreferenceHelper
import np.com.geniussystems.library.client_sdk_android.model.channel.CategoryModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelEpgModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel
import np.com.geniussystems.library.client_sdk_android.utils.PrefsUtils
import np.com.geniussystems.library.client_sdk_android.utils.SdkUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils

/**
 * The live TV player: plays the chosen channel's live stream (or a recorded programme through
 * playStream), shows the channel and programme bar, reports playback errors to LiveTV (which
 * schedules the retries) and zaps to the next or previous channel of the category.
 */
class LiveTVPlayer : Fragment(), Player.Listener {
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var channel: ChannelModel? = null
    private var category: CategoryModel? = null
    private val retryHandler = Handler(Looper.getMainLooper())
    /**
     * Reads channel and category when it runs, not when created, so a retry replays whichever
     * channel is current at that moment.
     */
    private val retryRunnable = Runnable { setChannel(channel, category) }
    private val controller = PlayerController()
    /**
     * True while a recorded programme plays; only then does showController set the progress bar.
     */
    private var isDvr = false

    var llErrorDisplay: LinearLayout? = null
    var llPlaybackErrorMsg: LinearLayout? = null
    /**
     * Both are lateinit and assigned with !!, so the layout must contain these views, and they
     * must not be read before onViewCreated.
     */
    lateinit var ivChannelImage: ImageView
    lateinit var tvPlayBackErrorChannel: TextView
    private var tvErrorMessage: TextView? = null
    private var llController: View? = null
    private var tvControllerChannel: TextView? = null
    private var tvControllerProgramme: TextView? = null
    private var pbControllerProgress: ProgressBar? = null

    /** The text under the channel in the error display. */
    var errorMessage: String
        get() = tvErrorMessage?.text?.toString().orEmpty()
        set(value) {
            tvErrorMessage?.text = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.live_tv_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerView = view.findViewById(R.id.livePlayerView)
        llErrorDisplay = view.findViewById(R.id.llErrorDisplay)
        llPlaybackErrorMsg = view.findViewById(R.id.llPlaybackErrorMsg)
        ivChannelImage = view.findViewById<ImageView>(R.id.ivChannelImage)!!
        tvPlayBackErrorChannel = view.findViewById<TextView>(R.id.tvPlayBackErrorChannel)!!
        tvErrorMessage = view.findViewById(R.id.tvPlayBackErrorMessage)
        llController = view.findViewById(R.id.llController)
        tvControllerChannel = view.findViewById(R.id.tvControllerChannel)
        tvControllerProgramme = view.findViewById(R.id.tvControllerProgramme)
        pbControllerProgress = view.findViewById(R.id.pbControllerProgress)
        view.isFocusable = true
        // Only key-down events go to onKey; key-up and declined keys return false so other
        // handlers still see them.
        view.setOnKeyListener { _, keyCode, event -> event.action == KeyEvent.ACTION_DOWN && onKey(keyCode) }
        // Missing arguments give null here, so setChannel returns at once and nothing plays.
        @Suppress("DEPRECATION")
        setChannel(
            arguments?.getSerializable(ARG_CHANNEL) as ChannelModel?,
            arguments?.getSerializable(ARG_CATEGORY) as CategoryModel?
        )
    }

    private fun liveTv(): LiveTV? = activity as? LiveTV

    /** Plays the channel's live stream, from the start; the channel becomes the current one. */
    fun setChannel(channel: ChannelModel?, category: CategoryModel?) {
        if (channel == null) return
        this.channel = channel
        this.category = category
        // Live playback clears the recorded window so the bar is not sized from an earlier
        // programme.
        isDvr = false
        controller.setStartPosition(0)
        controller.setEndPosition(0)
        tvControllerChannel?.text = getString(R.string.live_channel_title, channel.channelNumber, channel.name ?: "")
        tvControllerProgramme?.text = ""
        play(SeekHelper.liveUrl(channel), 0L)
        liveTv()?.channelInfo(channel)
        // Everything after this needs a context: the stored token, the current-channel preference,
        // the call-record collector and the recent list.
        val context = context ?: return
        val token = PrefsUtils.getString(context, "access_token", "")
        PreferenceHelper.putInt(context, "CURRENT_CHANNEL_ID", channel.id)
        liveTv()?.cdr?.startCollecting(
            channel.id.toString(), channel.name.orEmpty(), "android", Build.MODEL, Build.VERSION.RELEASE,
            TokenUtils.getSerial(token), TokenUtils.getResellerId(token)
        )
        RecentChannelsManager.recordChannel(
            channel, LiveTvConfigStore.loadConfig(context), SdkUtils.getDeviceId(token), RECORD_TYPE, RECORD_SUB_TYPE
        )
    }

    /** Plays another stream of the current channel (a recorded programme), from offsetMs. */
    fun playStream(url: String, offsetMs: Long, live: Boolean) {
        // Only the stream changes. Channel and category stay as they were, so a retry or a zap
        // still refers to the live channel.
        isDvr = !live
        play(url, offsetMs)
    }

    private fun play(url: String, offsetMs: Long) {
        // A pending retry is dropped so it cannot replace the stream just requested.
        cancelRetry()
        val context = context ?: return
        // Built once and kept; later calls only swap the media item. The listener and the view are
        // attached here, when the player is created.
        val exo = player ?: ExoPlayer.Builder(context).build().also {
            it.addListener(this)
            player = it
            playerView?.player = it
        }
        // offsetMs is the start position within the item; live playback passes 0.
        exo.setMediaItem(MediaItem.fromUri(url), offsetMs)
        exo.playWhenReady = true
        exo.prepare()
    }

    /** Restarts the current stream where it is, when something is playing. */
    fun refreshIfPlaying() {
        val exo = player ?: return
        // Only a player that is actually playing is restarted; a paused, buffering or failed one
        // is left alone.
        if (exo.isPlaying) {
            // stop keeps the media item, so prepare reloads the same stream.
            exo.stop()
            exo.prepare()
        }
    }

    fun isPlayerPlaying(): Boolean = player?.isPlaying ?: false

    fun hideController() {
        llController?.visibility = View.GONE
        playerView?.hideController()
    }

    private fun showController() {
        llController?.visibility = View.VISIBLE
        if (isDvr) {
            // Window length in seconds, at least 1 so the bar's max is never 0. For example, start
            // 100 and end 1900 give max 1800, and a playback position of 700 shows progress 600.
            val duration = (controller.endPosition - controller.startPosition).coerceAtLeast(1)
            pbControllerProgress?.max = duration
            pbControllerProgress?.progress = controller.playbackPosition - controller.startPosition
        }
    }

    /** Plays the current channel again after delayMs, unless a new channel is played before then. */
    fun scheduleRetry(delayMs: Long) {
        // Removing first keeps at most one retry pending; a new call restarts the delay.
        retryHandler.removeCallbacks(retryRunnable)
        retryHandler.postDelayed(retryRunnable, delayMs)
    }

    fun cancelRetry() {
        retryHandler.removeCallbacks(retryRunnable)
    }

    /** Selects the audio track at position among the stream's audio tracks. */
    fun selectAudioTrack(position: Int) {
        val exo = player ?: return
        val group = audioGroups().getOrNull(position) ?: return
        // Overrides the audio type with track 0 of the chosen group; other tracks in that group
        // are never picked.
        exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, 0))
            .build()
    }

    private fun audioGroups(): List<Tracks.Group> =
        player?.currentTracks?.groups.orEmpty().filter { it.type == C.TRACK_TYPE_AUDIO }

    private fun openAudioTracks() {
        val groups = audioGroups()
        if (groups.isEmpty()) return
        // Maps display names to group indexes for LiveTV's dialog. A repeated name gets its
        // position added: two groups labelled "en" at indexes 0 and 1 become "en" and "en (2)".
        val tracks = HashMap<String?, Int?>()
        var selected = 0
        groups.forEachIndexed { index, group ->
            val format = group.getTrackFormat(0)
            val name = format.label ?: format.language ?: getString(R.string.live_audio_track, index + 1)
            tracks[if (tracks.containsKey(name)) "$name (${index + 1})" else name] = index
            // The last selected group wins; with none selected, index 0 stays marked.
            if (group.isSelected) selected = index
        }
        liveTv()?.openAudioPreference(tracks, selected)
    }

    /** Remote keys on the player: OK opens the menu, up and down zap, right opens the programme guide. */
    private fun onKey(keyCode: Int): Boolean {
        // Without a LiveTV host no key is consumed, zapping included.
        val liveTv = liveTv() ?: return false
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                liveTv.showOrHideMenu()
                true
            }
            // Up moves forward through the list (step 1) and down moves back.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> zap(1)
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> zap(-1)
            KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_GUIDE -> {
                liveTv.showProgramGuide()
                true
            }
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_INFO -> {
                showController()
                true
            }
            KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK -> {
                openAudioTracks()
                true
            }
            else -> false
        }
    }

    /** Moves to the next (step 1) or previous (step -1) channel of the current category, wrapping round. */
    private fun zap(step: Int): Boolean {
        val channels = category?.channelModels ?: return false
        if (channels.isEmpty()) return false
        // For a list of 5, index 4 with step 1 wraps to 0, and index 0 with step -1 wraps to 4. A
        // channel missing from the list gives -1, so step 1 lands on 0 and step -1 lands on size -
        // 2.
        val index = channels.indexOfFirst { it.id == channel?.id }
        val position = Math.floorMod(index + step, channels.size)
        val next = channels[position]
        ChannelClickHolder.setLastChannelId(next.id)
        // Setting a LiveData value must happen on the main thread; key events arrive there.
        ChannelClickHolder.getChannelClickLiveData().value = ChannelClickModel(next, category, position)
        return true
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Only READY counts as recovery; buffering, idle and ended leave the error views as they
        // are.
        if (playbackState == Player.STATE_READY) {
            llErrorDisplay?.visibility = View.GONE
            llPlaybackErrorMsg?.visibility = View.GONE
            val liveTv = liveTv() ?: return
            liveTv.removeRetryTextView()
            // A channel that plays again starts the next failure's back-off from the first step.
            ViewModelProvider(liveTv).get(ChannelClickViewModel::class.java).retryDelay = LiveTV.AUTO_PLAY_DELAY_START_TIME
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // With no channel set there is nothing to report, and so nothing for a retry to replay.
        val current = channel ?: return
        liveTv()?.playerPlaybackError(current)
    }

    fun releasePlayer() {
        // The retry is cancelled first, because running it would build a new player after this
        // release.
        cancelRetry()
        // The view is detached before release so it does not keep a released player.
        playerView?.player = null
        player?.removeListener(this)
        player?.release()
        player = null
    }

    override fun onDestroyView() {
        releasePlayer()
        super.onDestroyView()
    }

    fun playerController(): PlayerController = controller

    /** The recorded programme's window, in seconds of the range stream, and the place played in it. */
    class PlayerController {
        /**
         * All three are whole seconds; showController derives the bar's max and progress from
         * them.
         */
        var startPosition = 0
            private set
        var endPosition = 0
            private set
        var playbackPosition = 0
            private set

        /** Where the programme ends when it starts at startPosition: startPosition plus its length in seconds. */
        fun getEpgPosition(epg: ChannelEpgModel, startPosition: Int): Int? {
            // A missing date gives null, and a programme ending before it starts counts as 0
            // seconds. For example, startPosition 60 and a 30-minute programme give 60 + 1800 =
            // 1860.
            val start = epg.startDate?.time ?: return null
            val end = epg.endDate?.time ?: return null
            return startPosition + ((end - start) / 1000).toInt().coerceAtLeast(0)
        }

        fun setStartPosition(position: Int) {
            startPosition = position
        }

        fun setEndPosition(position: Int) {
            endPosition = position
        }

        fun setPlaybackPosition(position: Int) {
            playbackPosition = position
        }
    }

    companion object {
        private const val ARG_CHANNEL = "channel_model"
        private const val ARG_CATEGORY = "category_model"
        /** The recent-channels record kind of a live TV channel. */
        private const val RECORD_TYPE = 1
        private const val RECORD_SUB_TYPE = 0

        /**
         * Channel and category go into the arguments, so they survive recreation and are read back
         * in onViewCreated.
         */
        fun create(channel: ChannelModel?, category: CategoryModel?): LiveTVPlayer {
            val fragment = LiveTVPlayer()
            fragment.arguments = Bundle().apply {
                putSerializable(ARG_CHANNEL, channel)
                putSerializable(ARG_CATEGORY, category)
            }
            return fragment
        }
    }
}
