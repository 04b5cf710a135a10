/*
 * onCreateView builds the views and gives the vertical list an empty CardRowAdapter. onViewCreated
 * then fills it with saved and fetched banners, the apps and dynamic menu entries, and the live TV
 * channels from CategoriesRepo, and it starts the weather fetch. Sections are inserted straight
 * into homeAdapter.rows with matching notify calls, and the apps row is kept last. The hosting
 * activity forwards remote keys to the slider, overlay and back methods here. binding is null
 * after onDestroyView, so all later view work goes through binding?. and does nothing once the
 * view is gone.
 */
package np.com.androidtv.ui.update

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import coil.load
import com.google.gson.Gson
import com.np.androidTV.ui.update.NotificationListNewActivity
import config.AppConfigHolder
import kotlinx.coroutines.launch
import np.com.androidtv.main.TVMainActivity
import np.com.androidtv.ui.notification.NotificationCountViewModel
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.NewDesignFragmentBinding
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ChannelAndProgramItems
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ChannelData
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ChannelHomeItems
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ChannelProgramRepository
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.LaunchItemManager
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.PreferenceHelper
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ProgramData
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParse
import np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel.CategoriesRepo
import np.com.geniussystems.android.mobile.iptv.ui.activities.mainactivity.presenter.MainActivityImplementor
import np.com.geniussystems.android.mobile.iptv.ui.activities.mainactivity.view.MainActivityView
import np.com.geniussystems.android.mobile.iptv.ui.activities.settings.SettingsUiActivity
import np.com.geniussystems.library.client_sdk_android.model.DynamicMenuItems
import np.com.geniussystems.library.client_sdk_android.model.parseapi.Records
import np.com.geniussystems.library.client_sdk_android.UniqueAndroid
import np.com.geniussystems.library.client_sdk_android.presenter.nav.home.BannerImageModel
import np.com.geniussystems.library.client_sdk_android.utils.AppUtils
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils as PrefUtils
import np.com.geniussystems.weather.WeatherRepo
import np.com.geniussystems.weather.WeatherRepository
import weather.WeatherConfigClient
import weatherdata.WeatherData

/**
 * The home screen of the launcher: the reseller's banners, the focused card's details, and the
 * sections (live TV channels, then the apps and dynamic menu entries last), which the D-pad
 * moves through; the activity hands it the remote's keys.
 */
class NewDesignFragment : Fragment(), TVMainActivity.NetworkStatusListener, MainActivityView, PlayerErrorListener {

    /** A panel shown over the home; it closes on center and gives focus up and down among its items. */
    class OverlayPanel(private val view: View) {
        /**
         * Counts as open only while VISIBLE; close uses GONE, so a closed panel takes no space.
         */
        fun isOpen(): Boolean = view.visibility == View.VISIBLE

        fun open() {
            view.visibility = View.VISIBLE
            // Focus moves into the panel so the D-pad reaches its items.
            view.requestFocus()
        }

        fun close() {
            view.visibility = View.GONE
        }

        /**
         * The search starts from the focused child, or from the panel when nothing inside it has
         * focus. When there is nothing further in that direction, focusSearch gives null and focus
         * stays where it is.
         */
        fun moveFocus(direction: Int) {
            (view.findFocus() ?: view).focusSearch(direction)?.requestFocus()
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    var binding: NewDesignFragmentBinding? = null
    var homeAdapter: CardRowAdapter? = null
    val eventHandler = EventHandler()
    var adsList: List<BannerImageModel>? = null
    /**
     * An index into adsList. It goes back to 0 for each new list and wraps around with the slider
     * keys.
     */
    var currentBannerIndex = 0
    var streamPlayer: StreamPlayer? = null
    /**
     * True while the current banner URL ends in a video or stream extension.
     */
    var isVideoBannerShowing = false
    private var overlayPanel: OverlayPanel? = null
    private var launchItemManager: LaunchItemManager? = null
    /**
     * Milliseconds from System.currentTimeMillis at the last remote key.
     */
    private var lastRemoteKeyTime = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = NewDesignFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        overlayPanel = OverlayPanel(binding.suggestion.root)
        homeAdapter = CardRowAdapter(mutableListOf())
        // The list starts empty; onViewCreated and later callbacks add the sections.
        binding.verticalGrid.adapter = homeAdapter
        // The banner hands the D-pad back: down to the sections, up to the toolbar.
        binding.slider.setOnKeyListener { _, keyCode, event ->
            event.action == KeyEvent.ACTION_DOWN && when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> binding.verticalGrid.requestFocus()
                KeyEvent.KEYCODE_DPAD_UP -> binding.toolbar.notificationCount.requestFocus()
                else -> false
            }
        }
        binding.toolbar.settingsButton.setOnClickListener {
            // Started through the activity, so result code 1069 reaches the activity's
            // onActivityResult, not this fragment's.
            requireActivity().startActivityForResult(Intent(requireContext(), SettingsUiActivity::class.java), 1069)
        }
        binding.toolbar.notificationCount.setOnClickListener {
            startActivity(Intent(requireContext(), NotificationListNewActivity::class.java))
        }
        // The user info answers LOGOUT to the home's settings result handler, which logs out.
        binding.toolbar.userInfoButton.setOnClickListener {
            (requireActivity() as TVMainActivity).launcherSettingResultHandler.launch(Intent(requireContext(), UserInfoActivity::class.java))
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the count is shared with anything else that takes this
        // ViewModel from the same activity.
        val notifications = ViewModelProvider(
            requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[NotificationCountViewModel::class.java]
        notifications.getUnreadCount().observe(viewLifecycleOwner) { count ->
            binding?.toolbar?.notificationCount?.text = getString(R.string.home_notifications, count ?: 0)
        }
        // Saved banners are shown first, so the slider is not empty while the fetch runs.
        showBanners(PreferenceHelper.getBannerResponse(requireContext()))
        val token = PrefUtils.getString(requireContext(), "access_token", "")
        lifecycleScope.launch {
            // Given this fragment as its MainActivityView, the implementor can reply through
            // showBanners and showError here.
            MainActivityImplementor(this@NewDesignFragment).fetchBanners(
                "en", AppUtils.getResellerId(token).toString(), "android", UniqueAndroid.getID()
            )
        }
        loadApps()
        // Each non-null emission rebuilds the live TV section; a null one is ignored.
        CategoriesRepo.filterChannel.observe(viewLifecycleOwner) { channels ->
            if (channels != null) showChannels(channels)
        }
        // A section switched on or off in the channel customisation: the home follows it.
        ChannelProgramRepository.getOrCreate().channelLiveDataValue.observe(viewLifecycleOwner) {
            // Applies the current channel list again, so the removed-categories preference is read
            // afresh.
            CategoriesRepo.filterChannel.value?.let { showChannels(it) }
        }
        // Posted to the main looper, so the first fetch runs on the next loop turn through the
        // same runnable that retries use.
        weatherFailureHandler.post(weatherFailureRunnable)
    }

    override fun onDestroyView() {
        // Released before binding is cleared, while the player view still exists.
        streamPlayer?.release()
        streamPlayer = null
        binding = null
        super.onDestroyView()
    }

    private fun loadApps() {
        lifecycleScope.launch {
            val manager = LaunchItemManager()
            manager.buildAppList(requireContext())
            launchItemManager = manager
            val cards = ArrayList<Card>()
            // The dynamic menu cards go into the same list after whatever buildAppCards put there;
            // their ids continue from its size.
            buildAppCards(this, manager.items?.toList().orEmpty(), manager, cards)
            addDynamicMenuCardsFor(getDynamicMenuItems(), cards)
        }
    }

    /**
     * The reseller's channels, as the live TV section above the apps: 16:9 channel cards (service
     * 0), then the tile (service 10) that opens the channel customisation.
     */
    private fun showChannels(channels: List<Records>) {
        // The uid "live_tv" is what buildChannelListFor matches on, so each new channel list
        // replaces this section instead of adding a second one.
        val section = ChannelAndProgramItems(
            ChannelData(uid = "live_tv", category = getString(R.string.home_live_tv), service = ConfigParse.liveTvType),
            channels.map {
                // Channel cards use service 0. The trailing tile uses service 10, which is the
                // item a removed section keeps.
                ProgramData(
                    id = Records().getIdentifier(it.id), name = it.name, logo = it.logo, slug = it.slug,
                    service = 0, contentType = ConfigParse.liveTvType
                )
            } + ProgramData(name = getString(R.string.home_customise_channels), service = 10)
        )
        // The section is stored in the shared repository before its cards are built.
        ChannelProgramRepository.getOrCreate().setChannelPrograms(listOf(section))
        lifecycleScope.launch { buildChannelListFor(listOf(section)) }
    }

    /**
     * Each section replaces the one of the same channel, else is added above the apps; of a section
     * the user turned off (channel customisation) only its customisation tile stays, untitled.
     */
    suspend fun buildChannelListFor(channels: List<ChannelAndProgramItems>) {
        // Before onCreateView there is no adapter, and nothing is built.
        val adapter = homeAdapter ?: return
        val removed = PreferenceHelper.getHomeItemsRemovedCategory(requireContext())
        for (section in channels) {
            // Rows are matched by channel uid. Plain cards and rows without a channel never match,
            // unless the section's own uid is null too.
            val index = adapter.rows.indexOfFirst { (it as? ChannelHomeItems)?.channel?.uid == section.list?.uid }
            if (index >= 0) {
                // The row is removed first and then notified, so the adapter's positions stay in
                // step with rows.
                adapter.rows.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
            // If removed contains "live_tv", the section keeps no title and only its service-10
            // tile, so the user can still switch it back on.
            val shown = if (section.list?.uid !in removed) section
            else section.copy(list = section.list?.copy(category = null), listItems = section.listItems.filter { it.service == 10 })
            addChannelSectionFor(shown)
        }
    }

    suspend fun addChannelSectionFor(items: ChannelAndProgramItems) {
        // On an empty home, an empty apps row is added first, so it exists before the section's
        // cards are built.
        if (homeAdapter?.rows?.isEmpty() == true) addAppsCardTo(ArrayList())
        buildChannelSectionCards(items)
    }

    fun getDynamicMenuItems(): List<DynamicMenuItems> = PreferenceHelper.getDynamicMenuResponse(requireContext())

    fun addDynamicMenuCardsFor(items: List<DynamicMenuItems>, cards: ArrayList<Card>) {
        for (item in items) {
            val card = Card()
            // The id is the card's position when it is added: with five app cards already present,
            // the first menu entry gets "5".
            card.id = cards.size.toString()
            card.title = item.name
            // An empty string rather than null keeps these cards out of CardRowAdapter's icon
            // layout, which requires a null imageUrl.
            card.imageUrl = item.icon ?: ""
            card.slug = item.slug
            // handleClick tests extra before packageName, so these cards open the slug as a link
            // instead of launching a package.
            card.packageName = item.slug
            card.type = Card.Type.APP_LISTING
            card.extra = "dynamic-menu-card"
            cards.add(card)
        }
    }

    /** The apps section, always the last row of the home; a later list replaces it. */
    fun addAppsCardTo(cards: ArrayList<Card>) {
        val adapter = homeAdapter ?: return
        val apps = ChannelHomeItems(ChannelData(uid = "apps", category = getString(R.string.home_apps)), cards.toList(), adapter.rows.size)
        val last = adapter.rows.lastIndex
        // Only the last row is checked. With rows [live_tv, apps], apps is replaced at index 1;
        // otherwise a new apps row is appended.
        if (last >= 0 && (adapter.rows[last] as? ChannelHomeItems)?.channel?.uid == "apps") {
            adapter.rows[last] = apps
            adapter.notifyItemChanged(last)
        } else {
            adapter.rows.add(apps)
            adapter.notifyItemInserted(adapter.rows.lastIndex)
            // The home opens with its first section focused.
            if (adapter.rows.size == 1) binding?.verticalGrid?.let { grid -> grid.post { grid.requestFocus() } }
        }
    }

    /** Keeps the order of the home's sections (their channel ids) for the next start. */
    fun saveHomeScreenOrderFor(rows: MutableList<ChannelHomeItems>) {
        // Stored as a JSON array of uids, such as ["live_tv","apps"]; rows without a channel are
        // dropped.
        PreferenceHelper.putString(requireContext(), "HOME_SCREEN_ORDER", Gson().toJson(rows.mapNotNull { it.channel?.uid }))
    }

    fun onItemClicked(card: Card) {
        // handleCardClick is a suspend call, so it runs in the view's lifecycle scope, with null
        // as its second argument.
        lifecycleScope.launch { handleCardClick(card, null) }
    }

    fun updateContentDetail(card: Card) {
        // A null title or description shows as empty text.
        binding?.contentDetail?.detailTitle?.text = card.title.orEmpty()
        binding?.contentDetail?.detailDescription?.text = card.description.orEmpty()
    }

    /** The reseller's banners (kept for the next start); a video banner plays in the player. */
    override fun showBanners(list: List<BannerImageModel>) {
        PreferenceHelper.saveBannerImages(requireContext(), list)
        adsList = list
        // Reset so the index is valid for the new list.
        currentBannerIndex = 0
        showBanner()
    }

    override fun showError(toString: String) {}

    private fun showBanner() {
        // With an empty list or a null imageUrl nothing changes, and the previous banner stays.
        val url = adsList?.getOrNull(currentBannerIndex)?.imageUrl ?: return
        // The query is cut off before the extension is read: "path/a.M3U8?t=1" gives
        // "path/a.M3U8", then "M3U8", then "m3u8", which counts as video. A URL with no dot yields
        // the whole string, which is not in the set.
        isVideoBannerShowing = url.substringBefore('?').substringAfterLast('.').lowercase() in setOf("m3u8", "mpd", "mp4")
        binding?.player?.visibility = if (isVideoBannerShowing) View.VISIBLE else View.GONE
        binding?.image?.visibility = if (isVideoBannerShowing) View.GONE else View.VISIBLE
        if (isVideoBannerShowing) {
            // One player is created on first use and then reused; its error callback runs
            // playError in the lifecycle scope.
            val player = streamPlayer
                ?: StreamPlayer(requireContext()) { lifecycleScope.launch { playError(this@NewDesignFragment) } }
            streamPlayer = player
            binding?.player?.player = player.exoPlayer
            player.play(url)
        } else {
            // Any playing video is stopped before the picture is shown.
            streamPlayer?.stop()
            binding?.image?.load(url)
        }
    }

    /** The banner video failed and no video banner shows now: the picture stays in its place. */
    override fun onNoBanner() {
        binding?.player?.visibility = View.GONE
        binding?.image?.visibility = View.VISIBLE
    }

    fun onRemoteKeyEvent() {
        lastRemoteKeyTime = System.currentTimeMillis()
    }

    fun getOverlayPanel(): OverlayPanel? = overlayPanel

    fun onOverlayCenterPressed() {
        overlayPanel?.close()
    }

    fun onOverlayDownPressed() {
        overlayPanel?.moveFocus(View.FOCUS_DOWN)
    }

    fun onOverlayUpPressed() {
        overlayPanel?.moveFocus(View.FOCUS_UP)
    }

    /**
     * True while the slider or any of its children has focus.
     */
    fun isSliderActive(): Boolean = binding?.slider?.hasFocus() == true

    fun onSliderLeftPressed() {
        val count = adsList?.size ?: 0
        if (count == 0) return
        // Adding count keeps the value non-negative: with 3 banners at index 0, (0 - 1 + 3) % 3 =
        // 2, the last banner.
        currentBannerIndex = (currentBannerIndex - 1 + count) % count
        showBanner()
    }

    fun onSliderRightPressed() {
        val count = adsList?.size ?: 0
        if (count == 0) return
        // With 3 banners at index 2, (2 + 1) % 3 = 0, back to the first.
        currentBannerIndex = (currentBannerIndex + 1) % count
        showBanner()
    }

    fun onSliderCenterPressed() {
        // A bare card with extra "banner" sends handleClick down its banner branch, which opens
        // the link of adsList[currentBannerIndex] if there is one.
        val card = Card()
        card.extra = "banner"
        eventHandler.handleClick(requireContext(), card, currentBannerIndex, adsList)
    }

    /** Back on the home returns to its first section; there it asks whether to exit (result 104). */
    fun handleBackPress() {
        val grid = binding?.verticalGrid ?: return
        // If the toolbar has focus while the grid is already on section 0, back refocuses the grid
        // instead of offering to exit.
        if (grid.selectedPosition > 0 || !grid.hasFocus()) {
            grid.selectedPosition = 0
            grid.requestFocus()
        } else {
            // Started through the activity, so the activity receives result code 104.
            requireActivity().startActivityForResult(Intent(requireContext(), UserExitActionActivity::class.java), 104)
        }
    }

    override fun onNetworkStatusChange(isConnected: Boolean) {
        // The home is reloaded only when it is still empty, which is when nothing could be loaded
        // before the connection came back.
        if (isConnected && homeAdapter?.rows?.isEmpty() == true) loadApps()
    }

    // The weather card: the weather of the user's district, from the provider that the weather
    // config names; a failed fetch is tried again after weatherRetryInterval.
    val weatherRetryInterval = 60_000L
    /**
     * Bound to the main looper, so the runnable and its retries run on the main thread.
     */
    val weatherFailureHandler = Handler(Looper.getMainLooper())
    val weatherFailureRunnable = Runnable {
        lifecycleScope.launch {
            // The weather config is fetched again on every run, including retries.
            val config = WeatherRepo(WeatherConfigClient(AppConfigHolder.resourcesBaseUrl)).getWeatherConfig()
            fetchWeather(WeatherRepository(config))
        }
    }

    fun updateWeatherCardFor(weatherData: WeatherData) {
        // If the view or weatherCard is missing, nothing is updated. A null location or condition
        // shows as empty text.
        binding?.root?.findViewById<TextView>(R.id.weatherCard)?.text =
            getString(R.string.home_weather, weatherData.location.orEmpty(), weatherData.temperature, weatherData.condition.orEmpty())
    }
}
