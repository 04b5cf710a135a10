/*
 * Hosts TV-show episode playback: it reads the episode list and start position from the intent,
 * shows a watermark, and adds the player fragment once. It closes itself when a local "QUIT_PIP"
 * broadcast arrives or when an EventBus message other than Events.SHOWS arrives. A fingerprint
 * overlay is shown over the player container in onResume when the token yields a subscriber id,
 * and hidden in onPause. The picture-in-picture and screenshot handlers find the fragment by the
 * same tag string used when it is added.
 */
package np.com.androidtv.ui.tvShows.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import base.BaseActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import config.AppConfig
import np.com.androidtv.utils.Events
import np.com.androidtv.utils.MessageEvent
import np.com.geniussystems.android.lib.fingerprint.Fingerprint
import np.com.geniussystems.android.lib.fingerprint.network.config.NetworkConfig
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.ActivityVideoBinding
import np.com.androidtv.ui.tvShows.model.ChildrenItem
import np.com.geniussystems.library.client_sdk_android.utils.SharedPrefsUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prefs.DefaultPreferences
import screenshot.VideoScreenShotHelper

class TVShowsPlayerWithExoPlayerActivity : BaseActivity(), VideoScreenShotHelper.Listener {
    lateinit var binding: ActivityVideoBinding
    var videoAdsLayout: FrameLayout? = null
    /**
     * Tracks picture-in-picture state; it is set only in onPictureInPictureModeChanged.
     */
    var mInPiPMode: Boolean = false
    /**
     * Holds -1 when the intent has no "position" extra.
     */
    var position: Int? = null
    var episodes: List<ChildrenItem>? = null
    private var quitPipReceiver: BroadcastReceiver? = null

    companion object {
        const val TAG = "VideoExampleWithExoPlayerActivity"
    }

    /**
     * Returns the watermark image URL saved in default preferences, or "" when none is saved.
     */
    private fun getImage(): String? {
        val sharedPref = DefaultPreferences.get(this)
        val watermark = sharedPref.getString("background_manager_image_nettv-watermark", "")
        return watermark
    }

    private fun setLogoImage() {
        var logo_image = getImage()
        // A null or empty URL falls back to the bundled watermark drawable.
        if (logo_image != null && logo_image.isNotEmpty()) {
            binding.simpleDraweeView.setImageURI(logo_image)
        } else
            binding.simpleDraweeView.setActualImageResource(R.drawable.ic_watermark_logo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // This is posted before the activity registers in onStart, so it does not reach this
        // instance's own handler.
        EventBus.getDefault().post(MessageEvent(Events.SHOWS))

        // If the extra is absent, episodes stays null and the fragment receives null.
        if (intent.getSerializableExtra("episodes") != null) {
            val value = intent.getSerializableExtra("episodes")
            episodes = value as List<ChildrenItem>
        }
        position = intent.getIntExtra("position", -1)

        setLogoImage()

        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction?
        fragmentTransaction = fragmentManager.beginTransaction()
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would duplicate it. The commit below
        // runs in both cases.
        if (savedInstanceState == null) fragmentTransaction.add(
            R.id.videoPlayerFragment,
            TvShowsVideoConsumptionExampleWithExoPlayerFragment(position, episodes),
            "VideoConsumptionExampleWithExoPlayerFragment"
        )
        fragmentTransaction
            .commit()
        // The receiver is kept in quitPipReceiver so that onDestroy can unregister the same
        // instance.
        LocalBroadcasts.getInstance(this).registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    finish()
                }
            }.also { quitPipReceiver = it },
            IntentFilter("QUIT_PIP")
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        quitPipReceiver?.let { LocalBroadcasts.getInstance(this).unregisterReceiver(it) }
        // This undoes the registration made in onStart.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(MessageEvent: MessageEvent?) {
        // Any other event, including a null one, ends this player.
        if (MessageEvent?.events != Events.SHOWS)
            finish()
    }

    override fun onPause() {
        super.onPause()
        // The overlay is hidden while paused and rebuilt in onResume.
        Fingerprint.hide(
            supportFragmentManager, R.id.videoPlayerFragment
        )
    }


    /**
     * In picture-in-picture mode the controls and the watermark are hidden; leaving the mode shows
     * the watermark again.
     */
    override fun onPictureInPictureModeChanged(isInPiPMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPiPMode)
        if (isInPiPMode) {
            this.mInPiPMode = true
            val fragment =
                supportFragmentManager.findFragmentByTag("VideoConsumptionExampleWithExoPlayerFragment") as? TvShowsVideoConsumptionExampleWithExoPlayerFragment
            fragment?.hideController()

            binding.simpleDraweeView.visibility = View.GONE

        } else {
            this.mInPiPMode = false
            binding.simpleDraweeView.visibility = View.VISIBLE
        }
    }


    /**
     * A null path is ignored; otherwise the screenshot path becomes the fragment's seek preview
     * source.
     */
    override fun onVideoScreenShotPathReady(screenShotPath: String?) {
        if (screenShotPath != null) {
            val playerFragment =
                supportFragmentManager.findFragmentByTag("VideoConsumptionExampleWithExoPlayerFragment") as? TvShowsVideoConsumptionExampleWithExoPlayerFragment
            playerFragment?.setSeekProvider(screenShotPath)
        }
    }

    override fun onResume() {
        super.onResume()
        // Defaults to "" when no token is saved.
        val accessToken = SharedPrefsUtils.getString(
            this,
            "access_token",
            ""
        )
        val fingerPrintAuthToken = TokenUtils.getSubscriberId(accessToken)
        var configManager: NetworkConfig? = null
        // No overlay is shown unless a subscriber id can be read; the config receives the token
        // with its "Bearer " prefix removed.
        if (fingerPrintAuthToken != null)
            configManager =
                NetworkConfig(
                    AppConfig.getBaseUrl(),
                    accessToken.replace("Bearer ", ""),
                    fingerPrintAuthToken.toString()
                )
        if (configManager != null)
            Fingerprint.show(
                supportFragmentManager,
                R.id.videoPlayerFragment, configManager
            )
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
