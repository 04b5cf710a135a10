/*
 * Shows live TV as a category list beside a channel list, built from a channel response that it
 * observes through a view model and reshapes by adding or refreshing a Favourites and a Recent
 * category from stored records. Category changes are debounced on the main looper, handed to a
 * MessageHandler on a background HandlerThread, and carried back to the UI thread, where the
 * channel fragment is refreshed, created or swapped for a settings grid. The selection lives in
 * shared fields (category id and position, channel position, last loaded category id) and in the
 * click model held by ChannelClickHolder, which applyCurrentSelection and focusSelectCatAndChan
 * turn into list positions and focus. initView has to run first, because it creates the handler,
 * sets the listener and starts the observers.
 */
package np.com.androidtv.ui.livetv.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.leanback.widget.BrowseFrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import analytics.ChannelEpgData
import analytics.FirebaseAnalyticsHelper
import channeldata.ChannelDataHolder as ChannelRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import login.events.CategoryChangeListener
import np.com.androidtv.ui.livetv.ChannelDetailFragment
import np.com.androidtv.ui.livetv.LiveTV
import np.com.androidtv.utils.Card
import np.com.androidtv.viewModel.model.ChannelClickModel
import np.com.geniussystems.android.adsdk.lib.AdView
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.base.BaseFragment
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParse
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParser
import np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel.CategoriesRepo
import np.com.geniussystems.android.mobile.iptv.ui.fragments.livetv.selectView.SelectViewActivity
import np.com.geniussystems.android.mobile.iptv.ui.fragments.livetv.view.SettingsGridView
import np.com.geniussystems.library.client_sdk_android.model.channel.CategoryModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModelResponse
import np.com.geniussystems.library.client_sdk_android.viewmodel.ChannelResponseViewModel
import channelclick.ChannelClickHolder
import java.util.Locale

/**
 * Passes itself as the CategoryChangeListener to its CategoryFragment, ChannelFragment and
 * SettingsGridView children, so onCategoryChanged and onItemChanged are the entry points for their
 * selection events.
 */
class LiveTvFragment : BaseFragment(), CategoryChangeListener {

    companion object {

        /**
         * screenName goes on every analytics event logged here, while analyticsSection goes only
         * on select_item events.
         */
        private const val screenName = "LiveTV"
        private const val analyticsSection = "livetv"

        fun create(): LiveTvFragment {
            return LiveTvFragment()
        }
    }

    /**
     * Id of the category whose channels were last pushed into the channel fragment.
     * applyCurrentSelection reloads the channel list only when the selected id differs, so setting
     * this to null forces a reload.
     */
    private var lastSelectedCategoryId: Int? = null
    /**
     * Set to this in initView. Later code dereferences it with !!, so the channel and settings
     * fragments can only be built after initView.
     */
    private var itemListener: CategoryChangeListener? = null
    private var lastFocusedView: View? = null
    /**
     * Created in initView on handlerThread's looper. Until then refreshRunnable finds it null and
     * sends nothing.
     */
    private var messageHandler: MessageHandler? = null
    private var analyticsTracker: FirebaseAnalyticsHelper? = null
    private var channelFocusLayout: BrowseFrameLayout? = null
    private var categoryFocusLayout: BrowseFrameLayout? = null
    private var adView: AdView? = null
    private var channelFragment: ChannelFragment? = null
    private var categoryFragment: CategoryFragment? = null
    /**
     * Category list as last built, with Favourites and Recent included and each position
     * renumbered to its index, so selectedCategoryPosition indexes straight into it.
     */
    private var categories: List<CategoryModel>? = null
    private var selectedCategory: CategoryModel? = null

    /**
     * Index into the selected category's channel list. Both positions are nullable because they
     * are assigned from nullable sources, and every read falls back to 0.
     */
    private var selectedChannelPosition: Int? = 0
    private var selectedCategoryPosition: Int? = 0

    // Separate HandlerThread for debouncing category refreshes
    private var handlerThread: HandlerThread = HandlerThread("Service", 0)
    /**
     * Used only for debouncing: onCategoryChanged removes any pending refreshRunnable before
     * posting it again.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Runs on the main thread once the debounce delay ends and forwards an empty message, so the
     * real refresh happens in MessageHandler.handleMessage.
     */
    private var refreshRunnable: Runnable = Runnable {
        val message = messageHandler?.obtainMessage()
        if (message != null) {
            messageHandler?.sendMessage(message)
        }
    }

    /**
     * -3 selects the settings grid in MessageHandler, and any other value or null selects
     * channels.
     */
    private var selectedCategoryId: Int? = 0

    /**
     * Whether the configured "Recent" category is enabled in the remote categories.
     */
    private fun isRecentEnabled(): Boolean {
        // If the categories have not loaded yet, the list is empty and Recent counts as disabled.
        // A category matches only when both its hard-coded flag and its service equal the
        // configured Recent values.
        val categoryList = CategoriesRepo.getCategories().value ?: emptyList()
        return categoryList.any {
            it.hardCodedFlag == ConfigParse.getRecentFlag() && it.service == ConfigParse.getRecentService()
        }
    }

    /**
     * Runs on each refresh-trigger emission. It edits the repository's current response in place,
     * renumbers the categories and pushes them to both child fragments. If the last click came
     * from Favourites and that channel is no longer a favourite, the selection moves to a category
     * that still holds the channel.
     */
    private fun updateCategories() {
        val chnLiveData = ChannelRepository.getChannelResponse()
        // With no response, the rebuilding steps do nothing because of the safe calls, but the
        // category fragment is still called with a null list.
        val response: ChannelModelResponse? = chnLiveData?.value
        // A channel counts as a favourite when its id equals the identifier of any stored
        // favourite record. The result keeps the response's channel order, not the order of the
        // records.
        val favouriteChannels = response?.channelModels?.filter { channelModel ->
            ConfigParser.getFavouriteRecords().any {
                channelModel != null && it.getIdentifier(it.identifier) == channelModel.id
            }
        }?.toMutableList()
        // Favourites is found by its category name. When it is missing, a new one is inserted at
        // index 0.
        val favouritesCategory = response?.categoryModels?.firstOrNull { it.category == "Favourites" }
        if (favouritesCategory != null) {
            favouritesCategory.channelModels = favouriteChannels?.toMutableList() ?: ArrayList()
        } else {
            val model = CategoryModel()
            model.category = "Favourites"
            model.position = 0
            model.logo = ConfigParse.getFavouritesLogo()
            model.channelModels = favouriteChannels?.toMutableList() ?: ArrayList()
            response?.categoryModels?.add(0, model)
        }

        // Recent follows the order of the stored records. Records with no matching channel are
        // dropped by mapNotNull, and the result is null only when the response has no channel
        // list.
        val recentChannels = response?.channelModels?.let { channelModels ->
            ConfigParser.getRecentRecords().mapNotNull { records ->
                val identifier = records.getIdentifier(records.identifier)
                channelModels.firstOrNull { it != null && it.id == identifier }
            }.toMutableList()
        }
        val recentCategory = response?.categoryModels?.firstOrNull { it.category == "Recent" }
        // Recent is shown only when it is enabled and has at least one channel. Otherwise any
        // existing Recent category is removed, so a stale one never stays in the menu.
        if (isRecentEnabled() && !recentChannels.isNullOrEmpty()) {
            if (recentCategory != null) {
                recentCategory.channelModels = recentChannels.toMutableList()
            } else {
                val model = CategoryModel()
                model.category = "Recent"
                model.position = 1
                model.logo = ConfigParse.getRecentLogo()
                model.channelModels = recentChannels.toMutableList()
                // Recent goes right after Favourites. If Favourites is at 0, Recent is inserted at
                // 1. If Favourites is absent, indexOfFirst gives -1 and Recent goes to 0. The
                // coerceAtMost keeps the index within add's valid range of 0..size.
                val favouritesIndex =
                    response?.categoryModels?.indexOfFirst { it.category == "Favourites" } ?: 0
                response?.categoryModels?.add(
                    (favouritesIndex + 1).coerceAtMost(response.categoryModels?.size ?: 0),
                    model
                )
            }
        } else if (recentCategory != null) {
            response?.categoryModels?.remove(recentCategory)
        }

        // For example, after Recent is removed from [Favourites, Recent, News, Sports], News
        // becomes position 1 and Sports position 2.
        val categoryModels = response?.categoryModels
        // Each category's position is its place in the menu, which Favourites and Recent shift.
        categoryModels?.forEachIndexed { index, model -> model.position = index }
        categoryFragment?.updateCategories(categoryModels)
        this.categories = categoryModels
        if (categoryModels != null) {
            // The stored position is read against the rebuilt list, and the channel list is
            // reloaded for whatever category now sits there.
            val category: CategoryModel? = categoryModels.getOrNull(selectedCategoryPosition ?: 0)
            if (category != null) {
                channelFragment?.updateChannels(category.channelModels)
            }
        }

        val channelModel = ChannelClickHolder.getChannelClickLiveData().value?.channelModel
        val categoryModel = ChannelClickHolder.getChannelClickLiveData().value?.categoryModel
        // The relocation below applies only when the last clicked channel was chosen from
        // Favourites.
        if (categoryModel?.category == "Favourites" && channelModel != null) {
            val favouriteList = favouritesCategory?.channelModels ?: emptyList()
            // The channel is still a favourite, so the current selection stands and nothing else
            // changes.
            if (favouriteList.any { it != null && it.id == channelModel.id }) {
                return
            }
            // The clicked channel left the favourites: jump to a category that still holds it
            val categoryWithChannel = response?.getCategoryWithChannel(channelModel)
            if (response != null && categoryWithChannel != null) {
                val channelPosition =
                    response.getChannelPosition(channelModel, categoryWithChannel.channelModels)
                selectedCategory = categoryWithChannel
                val categoryList = this.categories
                // The category's index in the rebuilt list is used when it is found there.
                // Otherwise the category's own position field is used.
                selectedCategoryPosition = if (categoryList != null) {
                    categoryList.indexOfFirst { it.id == categoryWithChannel.id }.takeIf { it >= 0 }
                        ?: categoryWithChannel.position
                } else {
                    categoryWithChannel.position
                }
                selectedChannelPosition = channelPosition
                selectedCategoryId = categoryWithChannel.id
                ChannelClickHolder.setAutoSelected(true)
                // Replaces the shared click model so that it names the channel's new category and
                // its position within it.
                ChannelClickHolder.getChannelClickLiveData().value =
                    ChannelClickModel(channelModel, categoryWithChannel, channelPosition)
                // Marks the category as loaded so that a later applyCurrentSelection does not
                // reload the same list.
                lastSelectedCategoryId = categoryWithChannel.id
                channelFragment?.updateChannels(categoryWithChannel.channelModels)
            }
        }
    }

    /**
     * Handles each response emitted by the view model. It hides the loading views, applies the
     * same Favourites and Recent rebuild as updateCategories, and creates the child fragments on
     * first use. It then restores the last played channel, or the first channel of the "all"
     * category, either playing it or opening the menu when it has expired.
     */
    private fun channelList(response: ChannelModelResponse?) {
        hideLoading()
        if (response != null) {
            val favouriteChannels = response.channelModels?.filter { channelModel ->
                ConfigParser.getFavouriteRecords().any {
                    channelModel != null && it.getIdentifier(it.identifier) == channelModel.id
                }
            }?.toMutableList()
            val favouritesCategory = response.categoryModels?.firstOrNull { it.category == "Favourites" }
            if (favouritesCategory != null) {
                favouritesCategory.channelModels = favouriteChannels?.toMutableList() ?: ArrayList()
            } else {
                val model = CategoryModel()
                model.category = "Favourites"
                model.position = 0
                model.logo = ConfigParse.getFavouritesLogo()
                model.channelModels = favouriteChannels?.toMutableList() ?: ArrayList()
                response.categoryModels?.add(0, model)
            }

            val recentChannels = response.channelModels?.let { channelModels ->
                ConfigParser.getRecentRecords().mapNotNull { records ->
                    val identifier = records.getIdentifier(records.identifier)
                    channelModels.firstOrNull { it != null && it.id == identifier }
                }.toMutableList()
            }
            val recentCategory = response.categoryModels?.firstOrNull { it.category == "Recent" }
            if (isRecentEnabled() && !recentChannels.isNullOrEmpty()) {
                if (recentCategory != null) {
                    recentCategory.channelModels = recentChannels.toMutableList()
                } else {
                    val model = CategoryModel()
                    model.category = "Recent"
                    model.position = 1
                    model.logo = ConfigParse.getRecentLogo()
                    model.channelModels = recentChannels.toMutableList()
                    val favouritesIndex =
                        response.categoryModels?.indexOfFirst { it.category == "Favourites" } ?: 0
                    response.categoryModels?.add(
                        (favouritesIndex + 1).coerceAtMost(response.categoryModels?.size ?: 0),
                        model
                    )
                }
            } else if (recentCategory != null) {
                response.categoryModels?.remove(recentCategory)
            }

            response.categoryModels?.forEachIndexed { index, model -> model.position = index }
            // The category fragment is given categoryChannels, while the categories field takes
            // categoryModels.
            categoryFragment?.updateCategories(response.categoryChannels)
            this.categories = response.categoryModels
            // Indexes 0 directly, so categoryChannels must not be empty here.
            this.selectedCategory = response.categoryChannels[0]
            // The category fragment is added only on the first emission. Later emissions only pass
            // it the new list through updateCategories above.
            if (categoryFragment == null) {
                categoryFragment = CategoryFragment.newInstance(response.categoryChannels)
                categoryFragment?.setCategoryChangeListener(this)
                childFragmentManager.beginTransaction()
                    .add(R.id.category_container, categoryFragment!!, "tag")
                    .commit()
            }
            val categoryList = this.categories
            if (categoryList != null) {
                val model: CategoryModel? = categoryList.getOrNull(selectedCategoryPosition ?: 0)
                if (model != null) {
                    lastSelectedCategoryId = model.id
                    // A ChannelFragment is created when none exists or when its adapter is null.
                    // It is then given the channel list in either case.
                    if (channelFragment?.adapter == null) {
                        channelFragment = ChannelFragment.newInstance(model.channelModels, itemListener!!)
                        childFragmentManager.beginTransaction()
                            .add(R.id.channel_container, channelFragment!!, "tag")
                            .commitAllowingStateLoss()
                    }
                    channelFragment?.updateChannels(model.channelModels)
                }
            }
            // The focus listeners are set again on each emission, and every call replaces the
            // previous listeners on the same layouts.
            setFocusSearchListeners()

            // The host activity must be LiveTV, because Kotlin's as cast throws for any other
            // type.
            val tv = activity as LiveTV
            if (tv.isShowing()) {
                tv.hideLoading()
            }
            tv.hasChannelId = true

            // A stored id of 0 or less counts as no last channel.
            val lastChannelId = ChannelClickHolder.getLastChannelId().takeIf { it > 0 }
            var channel: ChannelModel? = lastChannelId?.let { response.getChannelById(it) }
            if (channel == null) {
                // Fall back to the first channel of the "all" category
                val allCategory = response.categoryChannels.firstOrNull {
                    it?.category?.lowercase(Locale.getDefault()) == "all"
                }
                channel = allCategory?.let { response.getChannelsForCategory(it) }?.firstOrNull()
                this.selectedCategory = allCategory
            } else {
                this.selectedCategory = response.getCategoryWithChannel(channel)
            }

            val selectedChannel = channel
            val category = this.selectedCategory
            // Nothing is restored unless both a channel and its category were found.
            if (selectedChannel != null && category != null) {
                // An expired channel is not played. The menu opens and the positions are stored
                // for applyCurrentSelection.
                if (selectedChannel.isExpiry) {
                    tv.openMenu()
                    this.selectedCategory = category
                    selectedCategoryId = category.id
                    // The category's index in categoryChannels is used, falling back to its
                    // position field when it is not found.
                    val index = response.categoryChannels.indexOfFirst { it != null && it.id == category.id }
                    selectedCategoryPosition = index.takeIf { it >= 0 } ?: category.position
                    // Uses the category's own channel list when it has one, and otherwise asks the
                    // response for that category's channels.
                    val channelModels = category.channelModels ?: response.getChannelsForCategoryNew(category)
                    selectedChannelPosition = response.getChannelPosition(selectedChannel, channelModels)
                    // Clearing this makes applyCurrentSelection see the category as changed, so it
                    // reloads the channel list.
                    lastSelectedCategoryId = null
                    // The category list's first selection (position 0) comes meanwhile, so the
                    // stored category is selected again before it is applied.
                    val position = selectedCategoryPosition ?: 0
                    // After 500 ms the stored category is re-announced, which schedules the
                    // debounced refresh, and the selection is then applied at once. Returning here
                    // skips the play path below.
                    Handler(Looper.getMainLooper()).postDelayed({ onCategoryChanged(position, category.id); applyCurrentSelection() }, 500L)
                    return
                }
                // A channel that has not expired is published as clicked with its own
                // channelPosition. After 500 ms its category is re-announced and
                // focusSelectCatAndChan moves the selection and focus onto it.
                ChannelClickHolder.getChannelClickLiveData().value =
                    ChannelClickModel(selectedChannel, this.selectedCategory, selectedChannel.channelPosition)
                Handler(Looper.getMainLooper()).postDelayed({
                    onCategoryChanged(category.position, category.id)
                    focusSelectCatAndChan(category, selectedChannel)
                }, 500L)
            }
        }
    }

    /**
     * Steers D-pad focus between the two containers. Pressing right from the categories jumps to
     * the channels unless the selected category is the first one and has no channels. For example,
     * position 0 with an empty list keeps focus, while position 3 with an empty list still moves.
     * Pressing left from the channels returns to the categories. For any other direction the
     * focused view itself is returned.
     */
    private fun setFocusSearchListeners() {
        categoryFocusLayout?.setOnFocusSearchListener { focused, direction ->
            when (direction) {
                View.FOCUS_RIGHT -> {
                    val isFirstCategory = selectedCategoryPosition == 0
                    val currentSelectedCategoryIsEmpty =
                        categories?.getOrNull(selectedCategoryPosition ?: 0)?.channelModels.isNullOrEmpty()
                    val focusToChannelsShouldPropagate =
                        !currentSelectedCategoryIsEmpty || !isFirstCategory

                    if (focusToChannelsShouldPropagate) {
                        lastFocusedView = focused
                        // Leaves the category being departed highlighted, so the active category
                        // stays visible while focus is in the channels.
                        focused?.setBackgroundColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.category_selected
                            )
                        )
                        return@setOnFocusSearchListener channelFocusLayout
                    }
                }
            }

            return@setOnFocusSearchListener focused
        }

        channelFocusLayout?.setOnFocusSearchListener { focused, direction ->
            when (direction) {
                View.FOCUS_LEFT -> {
                    // Resets the category highlight to the normal item background before focus
                    // returns to the category list.
                    categoryFragment?.setBackgroundView()?.setBackgroundResource(R.drawable.category_item_background)
                    return@setOnFocusSearchListener categoryFocusLayout
                }
            }

            return@setOnFocusSearchListener focused
        }
    }

    /**
     * Re-announces the stored selection, so the channel list is refreshed through the usual
     * debounce.
     */
    fun notifySelectionChanged() {
        onCategoryChanged(selectedCategoryPosition ?: 0, selectedCategoryId ?: 0)
    }

    /**
     * Restores the selection from the shared click model when one exists, and otherwise from the
     * stored category position. The channel list is reloaded only when the category differs from
     * the last one loaded. The clicked channel's index is then found by id, and the list
     * positions, focus and highlight are applied in three chained view posts.
     */
    fun applyCurrentSelection() {
        categoryFragment?.setBackgroundView()?.setBackgroundResource(R.drawable.category_item_background)
        val clickModel = ChannelClickHolder.getChannelClickLiveData().value
        if (clickModel != null) {
            // The click model's category may be null. In that case the position becomes null,
            // reads fall back to 0, and the category is looked up in the list at that index.
            selectedCategoryPosition = clickModel.categoryModel?.position
            selectedChannelPosition = clickModel.channelPosition
            val category = clickModel.categoryModel
                ?: categories?.getOrNull(selectedCategoryPosition ?: 0)
            selectedCategory = category
            selectedCategoryId = category?.id ?: 0
        } else if (selectedCategory == null) {
            val category = categories?.getOrNull(selectedCategoryPosition ?: 0)
            selectedCategory = category
            selectedCategoryId = category?.id ?: 0
        }

        val categoryId = selectedCategory?.id
        // For example, the expired path sets lastSelectedCategoryId to null, so any non-null id
        // counts as changed here.
        val categoryChanged = categoryId != null && categoryId != lastSelectedCategoryId
        val category = selectedCategory
        if (category != null) {
            val channelModels = category.channelModels
                ?: ChannelRepository.getChannelResponse()?.value?.getChannelsForCategoryNew(category)
            if (channelModels != null && categoryChanged) {
                lastSelectedCategoryId = categoryId
                channelFragment?.updateChannels(channelModels)
            }
            if (channelModels != null) {
                val channelId = ChannelClickHolder.getChannelClickLiveData().value?.channelModel?.id
                if (channelId != null) {
                    // When the clicked channel is found in the list, its index overrides the
                    // position stored in the click model.
                    val index = channelModels.indexOfFirst { it?.id == channelId }
                    if (index >= 0) {
                        selectedChannelPosition = index
                    }
                }
            }
        }
        // Recorded even when no channel list was found, so the next call does not try again for
        // the same category.
        if (categoryId != null) {
            lastSelectedCategoryId = categoryId
        }

        // Clamped so that a negative stored position selects the first category.
        val categoryPosition = (selectedCategoryPosition ?: 0).coerceAtLeast(0)
        // With a click model, emptiness is judged by the category at that index in the list.
        // Without one, it is judged by the selected category's channels, fetched from the response
        // when needed.
        val hasChannels = if (clickModel != null) {
            !categories?.getOrNull(categoryPosition)?.channelModels.isNullOrEmpty()
        } else {
            val channelModels = selectedCategory?.channelModels
                ?: ChannelRepository.getChannelResponse()?.value?.getChannelsForCategoryNew(selectedCategory)
            !channelModels.isNullOrEmpty()
        }

        // Each nested post runs on a later pass of the main loop. The positions are set first,
        // then focus is requested, and the category highlight is painted only after focus has
        // moved to the channels.
        view?.post {
            categoryFragment?.setSelectedPosition(categoryPosition)
            if (hasChannels) {
                selectedChannelPosition?.let { channelFragment?.setSelectedPosition(it) }
            }
            view?.post {
                if (hasChannels) {
                    channelFocusLayout?.requestFocus()
                    view?.post {
                        val activity = activity
                        if (activity != null) {
                            categoryFragment?.setBackgroundView()?.setBackgroundColor(
                                ContextCompat.getColor(activity, R.color.category_selected)
                            )
                        }
                    }
                } else {
                    // An empty category keeps focus in the category list, so the user is not sent
                    // to an empty channel grid.
                    categoryFocusLayout?.requestFocus()
                }
            }
        }
    }

    /**
     * Logs a select_item event for each channel or card picked. An expired channel hides this
     * fragment and replaces the main container with a ChannelDetailFragment, which receives the
     * channel and category as serializable arguments. Any other channel updates the stored
     * positions and last channel id and publishes a new click model. A card opens
     * SelectViewActivity with request code 105.
     */
    override fun onItemChanged(model: Any?) {
        if (model is ChannelModel) {
            val eventBuilder = ChannelEpgData.Builder()
                .category(selectedCategory?.category)
                .itemName(model.name)
                .section(analyticsSection)
                .screenName(screenName)
            analyticsTracker?.logEvent("select_item", eventBuilder.build())

            if (model.isExpiry) {
                fragmentManager?.beginTransaction()
                    ?.hide(this)
                    ?.commit()

                val newFragment: Fragment = ChannelDetailFragment()
                val bundle = Bundle()
                bundle.putSerializable("channel_model", model)
                bundle.putSerializable("category_model", selectedCategory)
                newFragment.arguments = bundle
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.fragment_container, newFragment, "channelDetailFrag")
                    ?.commit()
            } else {
                // The category's position equals its index in the list, because both rebuild paths
                // renumber positions.
                selectedCategoryPosition =
                    selectedCategory?.position ?: 0
                // Falls back to 0 when there is no selected category or its lookup yields null,
                // which is why the !! below cannot fail.
                selectedChannelPosition =
                    selectedCategory?.getChannelPosition(model, selectedCategory?.channelModels)
                        ?: 0
                ChannelClickHolder.setLastChannelId(model.id)
                val liveData = ChannelClickHolder.getChannelClickLiveData()
                liveData.value = ChannelClickModel(
                    model,
                    selectedCategory,
                    selectedChannelPosition!!
                )
            }
        } else if (model is Card) {
            val eventBuilder = ChannelEpgData.Builder()
                .category(selectedCategory?.category)
                .itemName(model.title)
                .section(analyticsSection)
                .screenName(screenName)
            analyticsTracker?.logEvent("select_item", eventBuilder.build())

            val i = Intent(activity, SelectViewActivity::class.java)
            activity?.startActivityForResult(i, 105)
        }
    }

    override fun onRefresh() {
    }

    override fun getLayoutResId() = R.layout.fragment_live_tv

    /**
     * Stores the new selection. A category marked obsolete also resets the channel position to 0.
     * The channel list is cleared at once, and the refresh is debounced: for example, three
     * changes 100 ms apart produce a single refresh 500 ms after the last one.
     */
    override fun onCategoryChanged(filterPosition: Int, category: Int, isObsolete: Boolean) {
        selectedCategoryId = category
        selectedCategoryPosition = filterPosition
        if (isObsolete) {
            selectedChannelPosition = 0
        }
        lifecycleScope.launch {
            channelFragment?.getChannelAdapter()?.clear()
            mainHandler.removeCallbacks(refreshRunnable)
            mainHandler.postDelayed(refreshRunnable, 500)
        }
    }

    /**
     * The order of steps matters. The thread starts before its looper is read, the listener is set
     * before the observers can build fragments that use it, and the message handler exists before
     * any category change can send to it.
     */
    override fun initView(view: View?) {
        channelFocusLayout = view?.findViewById(R.id.channel_container)
        categoryFocusLayout = view?.findViewById(R.id.category_container)
        adView = view?.findViewById<AdView>(R.id.ad_view)

        // The thread is a field created once per fragment instance, so it is started only the
        // first time, even if the view is created again.
        if (!handlerThread.isAlive) {
            handlerThread.start()
        }

        itemListener = this
        // HandlerThread.getLooper waits until the started thread has prepared its looper.
        messageHandler = MessageHandler(handlerThread.looper!!)

        analyticsTracker = activity?.let { FirebaseAnalyticsHelper.getInstance(it) }

        val event = ChannelEpgData.Builder().screenName(screenName).build()

        analyticsTracker?.logEvent("page_view", event)

        // This view model is scoped to this fragment.
        val model = ViewModelProvider(this).get(ChannelResponseViewModel::class.java)

        showLoading()

        val categoryLiveData = model.getChannelModelResponse()
        categoryLiveData?.observe(viewLifecycleOwner, Observer { response ->
            channelList(response)
        })

        // The emitted Long is ignored, and every emission rebuilds the categories from the
        // repository's current response.
        val chnLiveData: LiveData<Long>? = ChannelRepository.getRefreshTrigger()
        chnLiveData?.observe(
            viewLifecycleOwner,
            Observer {
                updateCategories()
            }
        )
        adView?.loadAd()
    }

    override fun onSearch(query: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // quitSafely delivers messages already due and drops later ones, so a refresh sent after
        // this point is not handled.
        handlerThread.quitSafely()
    }

    /**
     * Runs on the lifecycle scope, so it is cancelled with the fragment. The category position
     * comes from the model's position field and the channel position from the repository's current
     * response. After 300 ms both lists are scrolled to those positions and the channel container
     * is focused.
     */
    fun focusSelectCatAndChan(categoryModel: CategoryModel, channelModel: ChannelModel) {
        lifecycleScope.launch {
            selectedCategoryPosition = categoryModel.position
            selectedChannelPosition = ChannelRepository.getChannelResponse()?.value
                ?.getChannelPosition(channelModel, categoryModel.channelModelsList)
            delay(300L)
            selectedCategoryPosition?.let { categoryFragment?.setSelectedPosition(it) }
            selectedChannelPosition?.let { channelFragment?.setSelectedPosition(it) }
            channelFocusLayout?.requestFocus()
        }
    }

    fun getItemListener(): CategoryChangeListener? {
        return itemListener
    }

    fun getSelectedCategoryId(): Int? {
        return selectedCategoryId
    }

    fun getChannelFocusLayout(): BrowseFrameLayout? {
        return channelFocusLayout
    }

    fun getAdView(): AdView? {
        return adView
    }

    /**
     * Runs on handlerThread but does all fragment work inside runOnUiThread blocks, which are
     * queued in order, so the settings grid is removed before the channels are refreshed or
     * created.
     */
    private inner class MessageHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // A category id of -3 shows the settings grid instead of channels
            if (selectedCategoryId == null || selectedCategoryId != -3) {
                var categoryGrid: Fragment? = null
                try {
                    // A lookup failure is printed and treated as an empty container.
                    categoryGrid = childFragmentManager.findFragmentById(R.id.channel_container)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (categoryGrid != null && categoryGrid is SettingsGridView) {
                    activity?.runOnUiThread {
                        removeSettingsGrid(categoryGrid as SettingsGridView)
                    }
                }
                // With no channel fragment, for instance after the settings grid replaced it, a
                // new one is built. Otherwise the existing one is refreshed.
                if (channelFragment != null) {
                    activity?.runOnUiThread {
                        refreshCategoryChannels()
                    }
                } else {
                    activity?.runOnUiThread { createChannelFragment() }
                }
            } else {
                activity?.runOnUiThread {
                    showSettingsGrid()
                }
            }
        }
    }

    /**
     * The channel fragment is removed synchronously through executePendingTransactions before the
     * grid is added, so the container holds only the grid. channelFragment is set to null so that
     * the next non-settings message creates the fragment again. Each call adds a new
     * SettingsGridView.
     */
    private fun showSettingsGrid() {
        val currentChannelFragment = channelFragment
        if (currentChannelFragment != null) {
            childFragmentManager.beginTransaction().remove(currentChannelFragment).commitAllowingStateLoss()
            childFragmentManager.executePendingTransactions()
            channelFragment = null
        }
        childFragmentManager.beginTransaction()
            .add(
                R.id.channel_container,
                SettingsGridView(getItemListener()!!),
                "tag"
            )
            .commitAllowingStateLoss()
    }

    private fun removeSettingsGrid(categoryGrid: SettingsGridView) {
        // Called from a UI-thread block, where runOnUiThread runs the code immediately instead of
        // posting it.
        activity?.runOnUiThread {
            childFragmentManager.beginTransaction().run {
                remove(categoryGrid)
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Reloads the channel list for the category at the stored position and restores the stored
     * channel position, defaulting to 0. It does nothing when the position is outside the list.
     */
    private fun refreshCategoryChannels() {
        val category = categories?.getOrNull(selectedCategoryPosition ?: 0)
        if (category != null) {
            selectedCategory = category
            lastSelectedCategoryId = category.id
            channelFragment?.updateChannels(category.channelModels)
            channelFragment?.setSelectedPosition(selectedChannelPosition ?: 0)
        }
    }

    /**
     * A fragment is built only for a category with channels. For an empty one the container stays
     * empty and channelFragment stays null, so the next message tries again.
     */
    private fun createChannelFragment() {
        val category = categories?.getOrNull(selectedCategoryPosition ?: 0)
        if (category != null) {
            selectedCategory = category
            lastSelectedCategoryId = category.id
            val channelModels = category.channelModels ?: emptyList()
            if (channelModels.isNotEmpty()) {
                channelFragment?.updateChannels(channelModels)
                channelFragment = ChannelFragment.newInstance(channelModels, getItemListener()!!)
                childFragmentManager.beginTransaction()
                    .add(R.id.channel_container, channelFragment!!, "tag")
                    .commitAllowingStateLoss()
                channelFragment?.setSelectedPosition(selectedChannelPosition ?: 0)
            }
        }
    }
}
