/*
 * Runs the live TV screen: a player fragment, a side channel menu, an EPG guide, a channel detail
 * pane and an audio track picker, with focus passed between them by switching each container's
 * descendant focusability. At startup, init resets shared LiveData holders, starts a background
 * handler thread, then either takes the channel from the launching intent or fetches a default
 * channel, and then fetches the channel list once. The channelList callback observes channel
 * clicks: the first valid click creates the player, and later clicks play after a 300 ms debounce.
 * Delayed runnables hide the menu after 10 s, the channel banner after 5 s and the EPG after 3 s,
 * and they commit typed channel numbers after 3 s. Playback errors retry with a doubling delay
 * that is held near five minutes. While needFinish is set, onStop tears everything down and
 * finishes.
 */
package np.com.androidtv.ui.livetv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.lib.background.manager.helper.BackgroundImageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.squareup.picasso.Picasso

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import analytics.ChannelEpgData
import analytics.FirebaseAnalyticsHelper
import config.AppConfigHolder
import app.livetv.LiveTvConfigStore
import app.livetv.RatvFeatureFlag
import epg.DvrEpgFragment
import epg.SeekHelper
import channeldata.ChannelDataHolder
import channelclick.ChannelClickHolder

import np.com.androidtv.BaseActivity
import np.com.androidtv.audio.AudioPreferenceFragment
import np.com.androidtv.audio.AudioPreferenceListener
import np.com.androidtv.audio.SelectedTrack
import np.com.androidtv.ui.livetv.fragments.EpgDataHolder
import np.com.androidtv.ui.livetv.fragments.LiveTvFragment
import np.com.androidtv.ui.livetv.player.LiveTVPlayer
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.ErrorNotSupportedActivity
import np.com.androidtv.utils.Events
import np.com.androidtv.utils.MessageEvent
import np.com.androidtv.viewModel.ChannelClickViewModel
import np.com.androidtv.viewModel.model.ChannelClickModel
import np.com.geniussystems.android.adsdk.lib.AdView
import np.com.geniussystems.android.cdr.lib.CDR
import np.com.geniussystems.android.cdr.lib.Config
import np.com.geniussystems.android.lib.fingerprint.Fingerprint
import np.com.geniussystems.android.lib.fingerprint.network.config.NetworkConfig
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.implemetor.ChannelListImplementor
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.view.ChannelListPresenter
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.view.ChannelListView
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel.NimbleRepo
import np.com.geniussystems.android.mobile.iptv.databinding.LivetvBinding
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.PreferenceHelper
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParse
import np.com.geniussystems.android.mobile.iptv.parseapi.presenter.ParseImplementor
import np.com.geniussystems.library.client_sdk_android.model.channel.CategoryModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelEpgModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModelResponse
import np.com.geniussystems.library.client_sdk_android.model.channel.EpgData
import np.com.geniussystems.library.client_sdk_android.model.channel.NimbleToken
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.PrefsUtils
import np.com.geniussystems.library.client_sdk_android.utils.SdkUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveTV : BaseActivity(), ChannelListView, AudioPreferenceListener {
    /**
     * Gets this activity as its view, so fetch results come back through channelList,
     * channelFetchComplete, onDefaultChannelFetched and channelListError below.
     */
    private val channelPresenter: ChannelListPresenter = ChannelListImplementor(this)


    private lateinit var channelClickViewModel: ChannelClickViewModel
    /**
     * Stays null until the first clicked channel passes the position check in channelList's
     * observer. Every player call below goes through a null check or a safe call, so nothing plays
     * before then.
     */
    private var liveTVPlayer: LiveTVPlayer? = null
    /**
     * Bound to handlerThread's looper in init. Message what 1 runs hideMenu(false), 2 runs
     * hideChannelNumber and 3 runs playChannel. The first two hop back to the UI thread with
     * runOnUiThread because this handler runs off the main thread.
     */
    private var serviceHandler: ServiceHandler? = null
    /**
     * Replaced in init by any "menu" fragment the fragment manager still holds, so a recreated
     * activity reuses the existing menu instead of stacking a second one.
     */
    var liveTVFragment = LiveTvFragment.create()
    var adViewBanner: AdView? = null
    /**
     * Only one countdown runs at a time: updateRetryTextView and removeRetryTextView cancel the
     * previous timer before changing the text.
     */
    var retryTextCountDownTimer: CountDownTimer? = null
    var cdr: CDR? = null


    lateinit var binding: LivetvBinding
    /**
     * Zero means no channel was requested. It is set from the intent's channel_id extra or from
     * the purchased channel after a refresh.
     */
    var channelId = 0
    var countTokenRefreshCall = 0
    var flVideoAds: FrameLayout? = null
    private var mFirebaseAnalyticsHelper: FirebaseAnalyticsHelper? = null
    /**
     * openDVRPlay assigns this together with seekHelper. Reading seekHelper before the first
     * openDVRPlay throws UninitializedPropertyAccessException, because it is lateinit.
     */
    var _seekHelper: SeekHelper? = null
    lateinit var seekHelper: SeekHelper
    var hasChannelId = false
    /**
     * While true, every onStop releases the player, clears the channel holders and finishes the
     * activity.
     */
    var needFinish = true
    /**
     * Set by refreshChannelList and read by channelFetchComplete, which takes its id as the
     * channel to keep selected after the refresh.
     */
    var purchasedChannelModel: ChannelModel? = null
    var mInPiPMode = false
    /**
     * One-shot callback. notifyPurchaseRefreshUiReady clears it before calling it, and
     * channelListError drops it without calling it.
     */
    var onPurchaseRefreshUiReadyListener: (() -> Unit)? = null
    /**
     * Started in init and stopped with quitSafely in onDestroy. serviceHandler needs its looper,
     * so the thread must start first.
     */
    private val handlerThread = HandlerThread("Service", Process.THREAD_PRIORITY_DISPLAY)
    private var quitPipReceiver: BroadcastReceiver? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Carries only channelPlayRunnable, so stopDelayChannelPlay can cancel a pending play without
     * touching the menu or banner timers on handler.
     */
    private val channelHandler = Handler(Looper.getMainLooper())
    /**
     * Forwards the hide-menu request to the background thread as what 1. Posted 10 s after the
     * menu opens or after any user interaction while the menu is visible.
     */
    private val menuHideRunnable = Runnable {
        val message = serviceHandler?.obtainMessage()
        message?.what = 1
        serviceHandler?.sendMessage(message!!)
    }
    /**
     * Created without a looper, so it binds to the constructing thread's looper, which is the main
     * thread for an activity field.
     */
    private val channelNumberHandler = Handler()
    /**
     * Fires 3 s after the last digit. The visibility and length checks skip a number that
     * playChannelWithNumber already consumed, since that method hides and clears the view.
     */
    private val channelNumberRunnable = Runnable {
        if (binding.tvChannelNumberToPlay.visibility == View.VISIBLE && binding.tvChannelNumberToPlay.length() != 0) {
            playChannelWithNumber(binding.tvChannelNumberToPlay.text.toString())
        }
    }
    /**
     * Sends what 2 so hideChannelNumber removes the channel banner 5 s after channelInfo shows it.
     */
    private val channelRunnable = Runnable {
        val message = serviceHandler?.obtainMessage()
        message?.what = 2
        serviceHandler?.sendMessage(message!!)
    }

    private val channelPlayRunnable = Runnable {
        playChannel()
    }
    private val epgMenuFragmentHandler = Handler(Looper.getMainLooper())

    /**
     * Closes the EPG 3 s after it was shown or after the last interaction, but only if the view
     * model still flags it visible. The !! throws if that LiveData holds no value.
     */
    private val epgMenuFragmentRunnable = Runnable {
        val epgVisible = channelClickViewModel.getEpgVisibleLiveData().value!!
        if (epgVisible) hideEpgMenu()
    }
    /**
     * True only when the launching intent carried a nonzero channel_id. In that case
     * onDefaultChannelFetched leaves the last channel id alone.
     */
    private var hasExplicitStartupChannel = false
    /**
     * Guards the startup channel list fetch so that init and onDefaultChannelFetched together
     * trigger it at most once.
     */
    private var hasRequestedStartupChannelList = false


    /**
     * binding is assigned here, so every other member that touches binding depends on this having
     * run first.
     */
    override fun getLayout(): View {
        binding = LivetvBinding.inflate(layoutInflater)
        return binding.root
    }


    override fun init() {
        adViewBanner = findViewById(R.id.adViewBanner)
        // Posted before onStart registers this activity, so its own onMessageEvent does not
        // receive this non-sticky event.
        EventBus.getDefault().post(MessageEvent(Events.LIVETV))

        channelClickViewModel = ViewModelProvider(this).get(ChannelClickViewModel::class.java)
        // Clears the view model's state left from a previous session before any channel or EPG
        // state is set.
        channelClickViewModel.reset()
        startCDr()

        // Fresh holders for this session. onStop sets them to null again when the activity
        // finishes.
        ChannelDataHolder.setChannelResponseLiveData(MutableLiveData())
        ChannelDataHolder.setChannelSelectionLiveData(MutableLiveData())


        handlerThread.start()
        // getLooper blocks until the started thread has prepared its looper, so this read must
        // come after start.
        val looper = handlerThread.looper!!
        serviceHandler = ServiceHandler(looper)

        val accessToken = PrefsUtils.getString(this, "access_token", "")
        val parseImplementor = ParseImplementor()

        parseImplementor.configure(SdkUtils.getDeviceId(accessToken), SdkUtils.getUserId(accessToken).toString(), SdkUtils.getProfileId(accessToken).toInt())
        LiveTvConfigStore.fetchConfig(this) { }
        RatvFeatureFlag.refresh()
        // Clears the last channel first, so that only the intent, the default channel or the saved
        // preference below can set it.
        ChannelClickHolder.setLastChannelId(0)
        // Two startup paths. An intent with channel_id 42 fetches the channel list straight away.
        // No extra, or channel_id 0, fetches the default channel first, and its callback then
        // requests the list.
        hasExplicitStartupChannel = applyChannelIntent(intent)
        if (hasExplicitStartupChannel) {
            requestStartupChannelList(accessToken)
        } else {
            channelPresenter.fetchDefaultChannel(
                SdkUtils.getUserId(accessToken),
                SdkUtils.getProfileId(accessToken),
                SdkUtils.getDeviceId(accessToken)
            )
        }

        setUpBackgroundManagerHelperFragmentForWaterMark()
        setUpBackgroundManagerHelperFragmentForBackground()

        // With no cached token, one is requested. Otherwise the cached string is wrapped in a
        // NimbleToken and published on the shared LiveData.
        if (PrefsUtils.getString(this, "nimble_token", "").isEmpty()) {
            channelPresenter.requestNimbleToken(null)
        } else {
            val nimbleToken = NimbleToken()
            nimbleToken.nimbleToken = PrefsUtils.getString(this, "nimble_token", "")
            NimbleRepo.getTokenLiveData()?.value = nimbleToken
        }
        liveTVFragment =
            supportFragmentManager.findFragmentByTag("menu") as? LiveTvFragment ?: LiveTvFragment.create()



        // Uses the "menu" tag that showOrHideMenu, openMenu and the lookup above rely on.
        supportFragmentManager.beginTransaction()
            .replace(R.id.leftLayout, liveTVFragment, "menu")
            .commit()

        // Any local QUIT_PIP broadcast closes the activity. The receiver is kept so onDestroy can
        // unregister it.
        val receiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }

        val filter = IntentFilter("QUIT_PIP")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        quitPipReceiver = receiver

    }

    /**
     * Builds the CDR instance from the stored access token with its "Bearer " prefix removed, plus
     * device, user and subscriber ids. onStop stops its collection.
     */
    private fun startCDr() {
        val accessToken = PrefsUtils.getString(this, "access_token", "")
        cdr = CDR.getInstance(
            this,
            Config(
                accessToken.replace("Bearer ", ""),
                AppConfigHolder.getBaseUrl(),
                SdkUtils.getDeviceId(accessToken),
                SdkUtils.getUserId(accessToken),
                TokenUtils.getSubscriberId(accessToken),
                ConfigParse.getCdrConfig(),
                false,
                1200L,
                300L,
                10
            )
        )
    }

    /**
     * Returns true only for an intent holding a nonzero channel_id. For channel_id 0 it still sets
     * hasChannelId and resets the channel index to 0, but it returns false, so init takes the
     * default-channel path.
     */
    private fun applyChannelIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        if (!intent.hasExtra("channel_id")) return false
        hasChannelId = true
        channelClickViewModel.setChannelIndex(0)
        channelId = intent.getIntExtra("channel_id", 0)
        if (channelId != 0) {
            ChannelClickHolder.setLastChannelId(channelId)
        }
        return channelId != 0
    }

    /**
     * Called from init for an explicit channel and from onDefaultChannelFetched otherwise. The
     * flag makes the second call a no-op.
     */
    private fun requestStartupChannelList(accessToken: String) {
        if (hasRequestedStartupChannelList) return
        hasRequestedStartupChannelList = true
        channelPresenter.fetchChannels(
            SdkUtils.getUserId(accessToken),
            SdkUtils.getProfileId(accessToken),
            SdkUtils.getDeviceId(accessToken),
            /* withNimbleToken = */ false
        )
    }

    /**
     * setIntent makes getIntent return this newest intent. A new nonzero channel plays at once if
     * the list is loaded. Coming back from picture-in-picture restores the watermark and hides the
     * banner.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (applyChannelIntent(intent)) {
            playChannelFromIntentIfAvailable()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mInPiPMode) {
                mInPiPMode = false
                binding.ivWatermark.visibility = View.VISIBLE
                hideChannelNumber()
            }
        }
    }

    /**
     * Plays by publishing a ChannelClickModel on ChannelClickHolder's LiveData. It returns
     * silently if no channel is set, no list is loaded yet, or the channel or its category is
     * missing from the list.
     */
    private fun playChannelFromIntentIfAvailable() {
        if (channelId == 0) return
        val channelListLiveData =
            ChannelDataHolder.getChannelResponseLiveData() ?: return
        val channelList = channelListLiveData.value ?: return
        val channelModel = channelList.getChannelById(channelId) ?: return
        val categoryModel = channelList.getCategoryWithChannel(channelModel) ?: return
        val channelPosition = SdkUtils.getChannelPosition(channelModel, categoryModel)
        ChannelClickHolder.getChannelClickLiveData().value =
            ChannelClickModel(channelModel, categoryModel, channelPosition)
    }

    /**
     * Runs after a refresh. With no purchased channel, channelId becomes 0 and the last channel id
     * is left unchanged. The pending listener runs through handler.post, so it fires on a later
     * main-loop pass.
     */
    override fun channelFetchComplete() {
        hasChannelId = true
        channelId = purchasedChannelModel?.id ?: 0
        purchasedChannelModel?.id?.takeIf { it > 0 }?.let {
            ChannelClickHolder.setLastChannelId(it)
        }
        if (onPurchaseRefreshUiReadyListener != null) {
            handler.post { notifyPurchaseRefreshUiReady() }
        }
    }

    /**
     * Without an explicit startup channel, the server's default wins. If the server gives none,
     * the saved CURRENT_CHANNEL_ID is used, where -1 means nothing was saved. The list fetch
     * follows in either case.
     */
    override fun onDefaultChannelFetched(channelId: Int?) {
        if (!hasExplicitStartupChannel) {
            channelId?.let {
                ChannelClickHolder.setLastChannelId(it)
            } ?: run {
                val id = PreferenceHelper.getInt(this, "CURRENT_CHANNEL_ID", -1)
                if (id != -1) {
                    ChannelClickHolder.setLastChannelId(id)
                }
            }
        }
        requestStartupChannelList(PrefsUtils.getString(this, "access_token", ""))
    }


    /**
     * Refetches with the token flag set. This call does not check hasRequestedStartupChannelList,
     * so it always reaches the presenter, and its result arrives in channelFetchComplete.
     */
    fun refreshChannelList(channelModel: ChannelModel) {
        val accessToken = PrefsUtils.getString(this, "access_token", "")
        purchasedChannelModel = channelModel
        channelPresenter.fetchChannels(
            SdkUtils.getUserId(accessToken),
            SdkUtils.getProfileId(accessToken),
            SdkUtils.getDeviceId(accessToken),
            /* withNimbleToken = */ true
        )
    }

    /**
     * The listener is cleared before it is called, so it runs at most once even if calling it
     * starts another refresh.
     */
    private fun notifyPurchaseRefreshUiReady() {
        val listener = onPurchaseRefreshUiReadyListener ?: return
        onPurchaseRefreshUiReadyListener = null
        hideLoading()
        listener.invoke()
    }

    /**
     * Moves focus handling to the player side. Unlike requestPlayerFocus, it does not request
     * focus itself.
     */
    fun playerFocus() {
        binding.llMenu.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS



    }

    fun startEpgMenuHandler() {
        epgMenuFragmentHandler.postDelayed(epgMenuFragmentRunnable, 3000)
    }

    private fun stopEpgMenuHandler() {
        epgMenuFragmentHandler.removeCallbacks(epgMenuFragmentRunnable)
    }

    /**
     * Shows only the first returned image. A failed load or an empty list leaves the background
     * view unchanged.
     */
    private fun setUpBackgroundManagerHelperFragmentForBackground() {
        val accessToken = PrefsUtils.getString(this, "access_token", "")
        BackgroundImageManager(this, AppConfigHolder.getBaseUrl(),
            "live-tv-background",
            accessToken.replace("Bearer ", ""),
            SdkUtils.getUserId(accessToken).toString(), SdkUtils.getDeviceId(accessToken), SdkUtils.getProfileId(accessToken)
        ).loadImages { result: Result<BackgroundImageManager.BackgroundManagerResult> ->
            result.getOrNull()?.takeIf { it.images.isNotEmpty() }?.images?.let { images ->
                binding.ivBackground.setImageURI(images[0])
            }
        }
    }

    /**
     * Works like the background loader but uses the "watermark" key and fills ivWatermark.
     */
    private fun setUpBackgroundManagerHelperFragmentForWaterMark() {
        val accessToken = PrefsUtils.getString(this, "access_token", "")
        BackgroundImageManager(this, AppConfigHolder.getBaseUrl(),
            "watermark",
            accessToken.replace("Bearer ", ""),
            SdkUtils.getUserId(accessToken).toString(), SdkUtils.getDeviceId(accessToken), SdkUtils.getProfileId(accessToken)
        ).loadImages { result: Result<BackgroundImageManager.BackgroundManagerResult> ->
            result.getOrNull()?.takeIf { it.images.isNotEmpty() }?.images?.let { images ->
                binding.ivWatermark.setImageURI(images[0])
            }
        }
    }

    /**
     * The fingerprint overlay is shown only while the activity is resumed; onPause hides it.
     */
    override fun onResume() {
        super.onResume()
        val accessToken = PrefsUtils.getString(this, "access_token", "")
        Fingerprint.show(
            supportFragmentManager,
            R.id.fingerprintContainer,
            NetworkConfig(
                AppConfigHolder.getBaseUrl(),
                accessToken.replace("Bearer ", ""),
                SdkUtils.getDeviceId(accessToken),
            )
        )

    }

    override fun onPause() {
        super.onPause()
        Fingerprint.hide(supportFragmentManager, R.id.fingerprintContainer)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible, and EventBus rejects registering
        // the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The EventBus subscription is dropped here only in picture-in-picture. Otherwise it lasts
     * until onDestroy.
     */
    override fun onStop() {
        super.onStop()
        if (mInPiPMode) {
            EventBus.getDefault().unregister(this)
        }
        if (needFinish) {
            cdr?.stopCollecting()
            liveTVPlayer?.releasePlayer()
            ChannelDataHolder.setChannelResponseLiveData(null)
            ChannelDataHolder.setChannelSelectionLiveData(null)
            finish()
        }
    }

    /**
     * Checks in order: the open audio picker, then the visible menu while playing, then an open
     * EPG, then the channel detail pane while playing, then the back stack. Failing all of these,
     * it removes the menu and leaves the screen after a delay.
     */
    override fun onBackPressed() {
        val fm = supportFragmentManager
        if (channelClickViewModel.audioPreferenceShown) {
            hideAudioPreferenceFragment()
        } else if (binding.llMenu.visibility == View.VISIBLE && isPlaying) {
            binding.llMenu.visibility = View.INVISIBLE
            requestPlayerFocus()
        } else if (supportFragmentManager.findFragmentByTag("epg") != null) {
            val epgFragment = supportFragmentManager.findFragmentByTag("epg")
            if (epgFragment != null) {
                supportFragmentManager.beginTransaction().remove(epgFragment).commitNow()
            }
            requestPlayerFocus()
        } else if (supportFragmentManager.findFragmentByTag("epg") != null) {
            val epgFragment = supportFragmentManager.findFragmentByTag("epg")
            if (epgFragment != null) {
                supportFragmentManager.beginTransaction().remove(epgFragment).commitNow()
            }
            channelClickViewModel.reset()
            requestPlayerFocus()
        } else if (supportFragmentManager.findFragmentByTag("channelDetailFrag") != null && isPlaying) {
            val channelDetailFragment= supportFragmentManager.findFragmentByTag("channelDetailFrag")
            if (channelDetailFragment != null) {
                supportFragmentManager.beginTransaction().remove(channelDetailFragment).commitNow()
            }
            requestPlayerFocus()
        } else if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
            requestPlayerFocus()
        } else {
            fm.beginTransaction().remove(liveTVFragment).commit()
            fm.popBackStack()
            // The 300 ms delay lets the menu removal commit before the player is released and the
            // default back action runs.
            Handler(Looper.getMainLooper()).postDelayed({
                liveTVPlayer?.releasePlayer()
                super.onBackPressed()
            }, 300)

        }
    }

    /**
     * False whenever no player has been created yet.
     */
    private val isPlaying: Boolean
        get() = if (liveTVPlayer != null) liveTVPlayer!!.isPlayerPlaying() else false

    /**
     * Gives focus back to the player and stops the menu from taking it while hidden.
     */
    fun requestPlayerFocus() {
        binding.llMenu.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        binding.playerLayout.requestFocus()

    }

    /**
     * Each interaction restarts the 10 s menu auto-hide while the menu is shown, and restarts the
     * 3 s EPG auto-hide while the EPG is flagged visible. The !! throws if that LiveData has no
     * value.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        if (liveTVFragment.isVisible) {
            handler.removeCallbacks(menuHideRunnable)
            handler.postDelayed(menuHideRunnable, 10000)
        }
        if (channelClickViewModel.getEpgVisibleLiveData().value!!) {
            stopEpgMenuHandler()
            startEpgMenuHandler()
        }
    }

    /**
     * An expired channel opens its detail screen instead of playing; another channel takes a shown
     * detail away. With no player, nothing
     * happens.
     */
    private fun playChannel() {
        val channelClickModel = ChannelClickHolder.getChannelClickLiveData().value

        if (channelClickModel != null && channelClickModel.channelModel?.isExpiry == true) {
            openChannelDetail(ChannelClickHolder.getChannelClickLiveData().value?.channelModel, ChannelClickHolder.getChannelClickLiveData().value?.categoryModel)
            return
        }
        supportFragmentManager.findFragmentById(R.id.left_layout_channel_details)?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
        if (liveTVPlayer != null)
            liveTVPlayer!!.setChannel(ChannelClickHolder.getChannelClickLiveData().value?.channelModel, ChannelClickHolder.getChannelClickLiveData().value?.categoryModel)
    }

    /**
     * Null does nothing. Otherwise it shows the number, name and banner ad, and restarts the 5 s
     * timer, so a quick second channel keeps the banner up for a full 5 s.
     */
    fun channelInfo(channel: ChannelModel?) {
        if (channel != null) {
            binding.tvChannelNumber.text = channel.channelNumber.toString()
            binding.tvChannelName.text = channel.name
            binding.llChannelInfo.visibility = View.VISIBLE

            adViewBanner?.showIfVisible()

            binding.flBannerAd.visibility = View.VISIBLE
            handler.removeCallbacks(channelRunnable)
            handler.postDelayed(channelRunnable, 5000)
        }
    }

    /**
     * Passes both models as serializable arguments and moves focus from the player to the menu
     * side, so the detail pane can take key input. Null channel does nothing.
     */
    fun openChannelDetail(channelModel: ChannelModel?, categoryModel: CategoryModel?) {
        if (channelModel != null) {
            val fragment = ChannelDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("channel_model", channelModel)
            bundle.putSerializable("category_model", categoryModel)
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                .replace(R.id.left_layout_channel_details, fragment, "channelDetailFrag")
                .commit()

            binding.llMenu.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        }

    }

    /**
     * Premium errors fill the player's error views with the channel logo and name and show the
     * retry countdown. Any exception from those views is printed, and the retry row is still
     * shown. Non-premium errors show only the message and hide the retry row. With the defaults
     * and no channel, only the retry row appears.
     */
    fun showPlaybackErrorMessage(isPremiumPlayBackError: Boolean = true, channel: ChannelModel? = null)
    {
        if (isPremiumPlayBackError) {
            try
            {
                channel?.let {
                    liveTVPlayer?.run {
                        llPlaybackErrorMsg?.visibility = View.VISIBLE
                        llErrorDisplay?.visibility = View.VISIBLE
                        Picasso.get().load(channel.logo).into(ivChannelImage)
                        tvPlayBackErrorChannel.text = channel.name ?: ""
                        errorMessage = ContextCompat.getString(this@LiveTV, R.string.playback_failure_premium_channel)
                    }
                }
            }
            catch (exc: Exception)
            {
                exc.printStackTrace()
            }

            binding.llRetry.visibility = View.VISIBLE
        } else {
            liveTVPlayer?.llPlaybackErrorMsg?.visibility = View.VISIBLE
            liveTVPlayer?.llErrorDisplay?.visibility = View.GONE
            binding.llRetry.visibility = View.INVISIBLE
        }


    }

    /**
     * Schedules the next retry with the current delay and then grows it. If retryDelay is 10 000
     * ms, the waits run 10, 20, 40, 80, 160 and 320 s, because 160 000 is still under the cap and
     * doubles. After that, each wait is 300 s.
     */
    fun playerPlaybackError(channel: ChannelModel) {
        if (liveTVPlayer != null) {
            liveTVPlayer!!.hideController()
        }
        // The error message appears 500 ms after the controller is hidden.
        Handler(Looper.getMainLooper()).postDelayed({ showPlaybackErrorMessage(true,channel) }, 500)
        liveTVPlayer?.cancelRetry()
        liveTVPlayer?.scheduleRetry(channelClickViewModel.retryDelay)
        updateRetryTextView(channelClickViewModel.retryDelay)

        if (channelClickViewModel.retryDelay < AUTO_PLAY_DELAY_RESET_TIME) {
            channelClickViewModel.retryDelay = channelClickViewModel.retryDelay * 2
        } else {
            channelClickViewModel.retryDelay = AUTO_PLAY_DELAY_RESET_TIME
        }
    }

    fun removeRetryTextView() {
        if (retryTextCountDownTimer != null) {
            retryTextCountDownTimer!!.cancel()
        }
        binding.llRetry.visibility = View.INVISIBLE
    }

    /**
     * Starts a countdown the same length as the retry just scheduled, so the shown seconds reach
     * zero as the retry fires.
     */
    fun updateRetryTextView(retryTime: Long) {
        if (retryTextCountDownTimer != null) {
            retryTextCountDownTimer!!.cancel()
        }
        retryTextCountDownTimer = RetryTextTimer(retryTime)
        retryTextCountDownTimer!!.start()
    }

    /**
     * Toggles the menu. Either way it first hides the banner, controller and EPG. Hiding tells the
     * fragment its selection changed, waits 200 ms, reapplies the selection and returns focus to
     * the player. Showing adds or shows the fragment, focuses the menu and restarts the 10 s
     * auto-hide.
     */
    fun showOrHideMenu() {
        binding.llChannelInfo.visibility = View.GONE
        adViewBanner?.hide()
        liveTVPlayer?.hideController()
        hideEpgMenu()
        if (binding.llMenu.visibility == View.VISIBLE) {
            binding.llMenu.visibility = View.INVISIBLE
            liveTVFragment.getAdView()?.hide()
            lifecycleScope.launch {
                liveTVFragment.notifySelectionChanged()
                delay(200)
                liveTVFragment.applyCurrentSelection()
                binding.llMenu.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                binding.playerLayout.requestFocus()
            }
        } else {

            liveTVFragment.getAdView()?.showIfVisible()
            binding.llMenu.visibility = View.VISIBLE
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (liveTVFragment.isAdded) {
                fragmentTransaction.show(liveTVFragment)
            } else {
                fragmentTransaction.add(
                    R.id.leftLayout,
                    liveTVFragment,
                    "menu"
                )
            }
            fragmentTransaction.commit()
            binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            binding.llMenu.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            liveTVFragment.applyCurrentSelection()
            handler.removeCallbacks(menuHideRunnable)
            handler.postDelayed(menuHideRunnable, 10000)
        }
    }

    /**
     * Posts to the UI thread because serviceHandler calls this from its background thread. Without
     * hideImmediately, it hides only while the menu is visible and the player is playing.
     */
    fun hideMenu(hideImmediately: Boolean) {

        runOnUiThread {

            if ((liveTVFragment.isVisible && isPlaying) || hideImmediately) {


                binding.llMenu.visibility = View.INVISIBLE
                liveTVFragment.getAdView()?.hide()

                lifecycleScope.launch {
                    liveTVFragment.notifySelectionChanged()
                    delay(300)
                    liveTVFragment.applyCurrentSelection()

                    binding.llMenu.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    binding.playerLayout.requestFocus()


                }
            }
        }
    }


    /**
     * The !! throws if no channel has been clicked. Only a success with code 200 opens the guide:
     * the EPG is parsed into EpgDataHolder before DvrEpgFragment is added, and the 3 s auto-hide
     * starts. An error shows a toast. Any other success changes nothing.
     */
    fun showProgramGuide() {
        binding.llChannelInfo.visibility = View.GONE
        adViewBanner?.hide()

        AppConfigHolder.getClient().getChannelService().fetchChannelEpg(
            ChannelClickHolder.getChannelClickLiveData().value?.channelModel!!
        ) {
            if (it.isSuccess() && (it.data() as ApiResponse<*>).getCode() == 200) {

                binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                binding.epgLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                binding.epgLayout.requestFocus()
                binding.epgLayout.visibility = View.VISIBLE
                val epgData =
                    EpgData(((it.data() as ApiResponse<*>).getBody() as ResponseBody).string())
                EpgDataHolder.getEpgLiveData()
                    ?.value = epgData.parseEpgResponses()

                supportFragmentManager.beginTransaction()
                .replace(R.id.spaceForPP, DvrEpgFragment.newInstance(), "epg")
                    .commit()
                channelClickViewModel.getEpgVisibleLiveData().value = true
                startEpgMenuHandler()


            } else if (it.isError()) {

                Toast.makeText(this, "DVR Not Available", Toast.LENGTH_SHORT).show()
                binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                binding.playerLayout.requestFocus()
            }
        }
    }

    /**
     * commitNow removes the EPG synchronously, so a later findFragmentByTag("epg") no longer finds
     * it.
     */
    fun hideEpgMenu() {
        val fragment = supportFragmentManager.findFragmentByTag("epg")
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        }
        channelClickViewModel.getEpgVisibleLiveData().value = false
        binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        binding.playerLayout.requestFocus()
    }

    /**
     * Same as the show branch of showOrHideMenu, but it starts no auto-hide timer and does not
     * reapply the selection.
     */
    fun openMenu() {
        liveTVFragment.getAdView()?.showIfVisible()

        binding.llMenu.visibility = View.VISIBLE
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (liveTVFragment.isAdded) {
            fragmentTransaction.show(liveTVFragment)
        } else {
            fragmentTransaction.add(
                R.id.leftLayout,
                liveTVFragment,
                "menu"
            )
        }
        fragmentTransaction.commit()
        binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.llMenu.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

    }

    /**
     * Stores the EPG entry, builds a SeekHelper for the clicked channel, and sets the controller's
     * start and end from startPosition. The !! throws if there is no player or controller. The
     * stream then plays from the helper's URL and start offset.
     */
    fun openDVRPlay(channelEpgModel: ChannelEpgModel, startPosition: Int) {
        channelClickViewModel.setChannelEpg(channelEpgModel)
        _seekHelper = SeekHelper(
            ChannelClickHolder.getChannelClickLiveData().value?.channelModel,
            channelEpgModel,
            30
        )
        seekHelper = _seekHelper!!
        val endPosition = liveTVPlayer?.playerController()?.getEpgPosition(channelEpgModel, startPosition)!!
        liveTVPlayer?.playerController()?.setStartPosition(startPosition)
        liveTVPlayer?.playerController()?.setEndPosition(endPosition)
        liveTVPlayer?.playerController()?.setPlaybackPosition(startPosition)
        liveTVPlayer?.playerController()?.setPlaybackPosition(endPosition)
        // If starting the DVR stream throws, playback stays as it was, a message is shown and
        // focus returns to the player.
        try {
            binding.epgLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            binding.playerLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            binding.playerLayout.requestFocus()
            liveTVPlayer?.refreshIfPlaying()
            _seekHelper?.let {
                liveTVPlayer?.playStream(it.getStreamUrl(), it.getStartOffset(), false)
            }

        } catch (ignored: Exception) {
            ignored.printStackTrace()
            Toast.makeText(this, "DVR Not Available", Toast.LENGTH_SHORT).show()
            requestPlayerFocus()
        }
    }

    /**
     * Passes the picker's track position straight to the player.
     */
    override fun onAudioTrackSelected(selectedTrack: SelectedTrack) {
        liveTVPlayer?.selectAudioTrack(selectedTrack.trackPosition)
    }



    override fun onCloseAudioPreferenceFragment() {
        hideAudioPreferenceFragment()
    }

    /**
     * Sets the shown flag first, so that onBackPressed routes back here. It also moves focus from
     * the player frame to the picker. commitAllowingStateLoss lets the transaction commit even
     * after the state has been saved.
     */
    fun openAudioPreference(
        audioTracks: java.util.HashMap<String?, Int?>,
        audioTrackPosition: Int
    ) {
        channelClickViewModel.audioPreferenceShown = true
        val fragment =
            AudioPreferenceFragment.newInstance(audioTracks, audioTrackPosition)
        findViewById<FrameLayout>(R.id.playerFrame)!!.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        findViewById<FrameLayout>(R.id.audioTrackDialogFragment)!!.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        findViewById<FrameLayout>(R.id.audioTrackDialogFragment)!!.requestFocus()
        val transaction = supportFragmentManager.beginTransaction()
        fragment.setCloseListener { hideAudioPreferenceFragment() }
        transaction.replace(R.id.audioTrackDialogFragment, fragment, "audio_preference_tag")
            .addToBackStack("audio_preference_tag").commitAllowingStateLoss()
    }

    /**
     * Restores focus handling on the player frame, clears the flag and removes the picker by tag
     * if it is still attached.
     */
    private fun hideAudioPreferenceFragment() {
        findViewById<FrameLayout>(R.id.playerFrame)!!.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        channelClickViewModel.audioPreferenceShown = false
        val prev = getFragment("audio_preference_tag")
        if (prev != null) {
            supportFragmentManager.beginTransaction().remove(prev).commit()
        }
    }

    private fun getFragment(tag: String): Fragment? {
        return supportFragmentManager.findFragmentByTag(tag)
    }

    /**
     * Entering picture-in-picture hides the controller, watermark and banner. Leaving it only
     * restores the watermark.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        if (isInPictureInPictureMode) {
            liveTVPlayer?.hideController()
            binding.ivWatermark.visibility = View.GONE
            hideChannelNumber()
            mInPiPMode = true
        } else {
            mInPiPMode = false
            binding.ivWatermark.visibility = View.VISIBLE
        }
    }

    /**
     * Removes earlier observers first, so repeated list responses do not stack duplicate observers
     * on the click LiveData.
     */
    override fun channelList(channelModelResponse: ChannelModelResponse) {
        channelClickViewModel =
            ViewModelProvider(this).get(ChannelClickViewModel::class.java)

        channelClickViewModel.getChannelClickLiveData().removeObservers(this)
        channelClickViewModel.getChannelClickLiveData().observe(
            this,  { channelClickModel: ChannelClickModel ->
                val channelModel = channelClickModel.channelModel
                if (channelModel != null) {
                    // A blocked flag consumes exactly one click, which is skipped and not played.
                    if (ChannelClickHolder.isBlocked) {
                        ChannelClickHolder.isBlocked = false
                        return@observe
                    }
                    val playerController = liveTVPlayer
                    if (playerController != null) {
                        val channelEpgData = ChannelEpgData.Builder()
                            .category(channelClickModel.categoryModel?.category)
                            .channelName(channelClickModel.channelModel?.name).build()
                        mFirebaseAnalyticsHelper?.logEvent(
                            "channel_play", channelEpgData
                        )
                        // Cancel then repost: rapid clicks within 300 ms play only the last
                        // channel.
                        stopDelayChannelPlay()
                        delayChannelPlay()
                        playerFocus()
                        playerController.llErrorDisplay?.visibility = View.GONE
                        playerController.llPlaybackErrorMsg?.visibility = View.GONE
                        hideMenu(true)
                    } else {
                        // With no player yet, one is created only when the category's entry at
                        // channelPosition has the clicked channel's id. Position 2 in a
                        // three-channel category passes. Position 3 fails, because size 3 is not
                        // greater than 3.
                        val size = channelClickModel.categoryModel?.channelModels?.size ?: 0
                        if (size > channelClickModel.channelPosition) {
                            val id = channelClickModel.categoryModel?.channelModels?.get(channelClickModel.channelPosition)?.id
                            if (id == channelClickModel.channelModel?.id) {
                                liveTVPlayer = LiveTVPlayer.create(
                                    channelClickModel.channelModel, channelClickModel.categoryModel
                                )
                                supportFragmentManager.beginTransaction().replace(
                                    R.id.playerFrame, liveTVPlayer!!, "tag"
                                ).commit()
                                liveTVPlayer?.llErrorDisplay?.visibility = View.GONE
                                liveTVPlayer?.llPlaybackErrorMsg?.visibility = View.GONE
                                hideMenu(true)
                                channelClickViewModel.setPendingChannel(channelModel)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Posts to the UI thread because serviceHandler calls this from its background thread.
     */
    private fun hideChannelNumber() {
        runOnUiThread {
            adViewBanner?.hide()
            binding.llChannelInfo.visibility = View.GONE
            binding.flBannerAd.visibility = View.GONE
        }
    }

    /**
     * Drops any pending purchase listener and the loading state, then opens the error activity
     * with the message and this class's simple name, and finishes.
     */
    override fun channelListError(code: Int?, msg: String?) {

        if (onPurchaseRefreshUiReadyListener != null) {
            onPurchaseRefreshUiReadyListener = null
            hideLoading()
        }
        val intent = Intent(this@LiveTV, ErrorNotSupportedActivity::class.java)
        intent.putExtra(
            "EXTRA_ERROR_MSG", msg
        )

        intent.putExtra("error_source", LiveTV::class.java.simpleName)
        startActivity(intent)
        finish()
    }


    /**
     * Cancels a pending channel play before releasing the player. quitSafely lets already-due
     * messages run and then stops the thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopDelayChannelPlay()
        liveTVPlayer?.releasePlayer()
        EventBus.getDefault().unregister(this)
        quitPipReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        quitPipReceiver = null
        handlerThread.quitSafely()
    }

    /**
     * Runs on handlerThread. The message codes match the runnables above: 1 hides the menu, 2
     * hides the banner and 3 plays the clicked channel.
     */
    private inner class ServiceHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    hideMenu(false)
                }
                2 -> {
                    hideChannelNumber()
                }
                3 -> {
                    playChannel()
                }
            }
        }

    }

    /**
     * Any event that is not the LIVETV instance finishes this activity, null included. The
     * comparison is by reference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent?) {
        if (messageEvent?.getEvents() !== Events.LIVETV) {
            finish()
        }
    }

    /**
     * Ticks every 1000 ms. 125 000 ms left gives 125 s, which is 2 min 5 s and uses the
     * minutes-and-seconds string. 45 000 ms uses the seconds-only string with 45.
     */
    private inner class RetryTextTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60
            var s = ""
            if (minutes > 0) {
                s = String.format(getString(R.string.play_back_error_retry_min_sec), minutes, remainingSeconds)
            } else {
                s = String.format(getString(R.string.play_back_error_retry_sec), remainingSeconds)
            }
            binding.tvRetryTimer.text = s
        }

        /**
         * Replaces the countdown with the plain retry text once time runs out.
         */
        override fun onFinish() {
            binding.tvRetryTimer.text = getString(R.string.play_back_error_retry)
            retryTextCountDownTimer!!.cancel()
        }
    }

    /**
     * A typed number is committed 3 s after the last digit.
     */
    private fun startChannelNumberHandler() {
        channelNumberHandler.postDelayed(channelNumberRunnable, 3000)
    }

    private fun stopChannelNumberHandler() {
        channelNumberHandler.removeCallbacks(channelNumberRunnable)
    }

    /**
     * 300 ms debounce between a channel click and playChannel.
     */
    private fun delayChannelPlay() {
        channelHandler.postDelayed(channelPlayRunnable, 300)
    }

    private fun stopDelayChannelPlay() {
        channelHandler.removeCallbacks(channelPlayRunnable)
    }

    /**
     * Holds up to three digits, and each digit restarts the 3 s commit timer. After 1, 2 and 3, a
     * fourth press plays 123 at once and drops the fourth digit, because it is never appended.
     */
    private fun handlerRemoteNumberClick(keyCode: Int) {
        if (binding.tvChannelNumberToPlay.visibility == View.GONE) binding.tvChannelNumberToPlay.visibility = View.VISIBLE
        val numStr = SdkUtils.toKeyString(keyCode)
        if (binding.tvChannelNumberToPlay.text.length < 3) {
            binding.tvChannelNumberToPlay.text = binding.tvChannelNumberToPlay.text.toString() + numStr
            stopChannelNumberHandler()
            startChannelNumberHandler()
        } else {
            playChannelWithNumber(binding.tvChannelNumberToPlay.text.toString())
            stopChannelNumberHandler()
        }
    }

    /**
     * Clears the entry before the lookup, so a number with no matching channel or category just
     * disappears. A found channel becomes the last channel and is published as a click.
     */
    private fun playChannelWithNumber(channelNumber: String) {
        binding.tvChannelNumberToPlay.visibility = View.GONE
        binding.tvChannelNumberToPlay.text = ""
        val channel =
            ChannelDataHolder.getChannelResponseLiveData()?.value?.getChannelByNumber(
                channelNumber.toInt()
            )
        if (channel != null) {
            val category =
                ChannelDataHolder.getChannelResponseLiveData()?.value?.getCategoryWithChannel(
                    channel
                )
            if (category != null) {
                val channelPosition =
                    SdkUtils.getChannelPosition(channel, category)
                ChannelClickHolder.setLastChannelId(channel.id)
                ChannelClickHolder.getChannelClickLiveData().value =
                    ChannelClickModel(channel, category, channelPosition)

            }
        }
    }

    /**
     * Digits feed channel entry, and M, MENU or the red key toggles the menu. The event always
     * passes on to super, whose result is returned.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_1,
            KeyEvent.KEYCODE_2,
            KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4,
            KeyEvent.KEYCODE_5,
            KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8,
            KeyEvent.KEYCODE_9 -> {
                handlerRemoteNumberClick(keyCode)
            }

            KeyEvent.KEYCODE_M,
            KeyEvent.KEYCODE_MENU,
            KeyEvent.KEYCODE_PROG_RED -> {
                showOrHideMenu()
            }
        }
        return super.onKeyUp(keyCode, event)
    }


    companion object {
        const val TAG = "LiveTV"
        const val AUTO_PLAY_DELAY_START_TIME: Long = 10000
        /**
         * 5 × 60 × 1000 = 300 000 ms. playerPlaybackError holds the retry delay at this value once
         * the delay reaches it.
         */
        const val AUTO_PLAY_DELAY_RESET_TIME: Long = 5 * 60 * 1000
        var PAGE_NAME = TAG
    }
}
