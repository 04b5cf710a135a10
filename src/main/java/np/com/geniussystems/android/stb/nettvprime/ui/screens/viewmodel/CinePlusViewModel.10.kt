package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import app.daltalin.mapping.ContentMappers
import domain.Category
import javax.inject.Inject
import jd.AppUseCase
import jd.SportsWatchHistoryUseCase
import jd.WatchHistoryUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.com.geniussystems.android.stb.nettvprime.core.ContentUpdater
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.toMyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryData
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase
import np.com.geniussystems.android.stb.player_compose.player.model.TrpConfigs
import sd.ContentTracker
import timber.log.Timber

@HiltViewModel
class CinePlusViewModel @Inject constructor(
    private val repository: AppUseCase,
    private val btbnUseCase: GetBtbnUseCase,
    private val getFingerPrintUseCase: GetFingerPrintUseCase,
    private val getCinePlusCategoriesUseCase: GetCinePlusCategoriesUseCase,
    private val getCinePlusTopContentUseCase: GetCinePlusTopContentUseCase,
    private val getCinePlusRecommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val getCinePlusContentTrailerUseCase: GetCinePlusContentTrailerUseCase,
    private val getBaseUrlUseCase: GetBaseUrlUseCase,
    private val getSubscriberDetailUseCase: GetSubscriberDetailUseCase,
    private val watchHistoryUseCase: WatchHistoryUseCase,
    private val sportsWatchHistoryUseCase: SportsWatchHistoryUseCase,
    private val contentUpdater: ContentUpdater
) : ViewModel() {

    /**
     * Loading starts true, so the screen shows as loading before any fetch finishes.
     */
    private val mutableIsLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = mutableIsLoading.asStateFlow()

    /**
     * The flow stays collected for 5 s after the last subscriber leaves, so a short gap does not
     * restart it. It reads null until the first event.
     */
    val btbnEvents: StateFlow<BtbnModel?> = btbnUseCase.getEventsFlow()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )

    private val mutableCategories = MutableStateFlow<List<Category>>(emptyList())
    val errorEvents: StateFlow<ErrorMessage?> = mutableErrorMessage.asStateFlow()
    private val mutableCategoriesState = MutableStateFlow<List<Category>?>(null)
    private val topContentCategories = MutableStateFlow<List<Category>>(emptyList())
    private val recommendedCategories = MutableStateFlow<List<Category>>(emptyList())

    private var mutableSubscriptionInfo = MutableStateFlow(SubscriptionInfoModel())
    val subscriptionInfo: StateFlow<SubscriptionInfoModel> = mutableSubscriptionInfo.asStateFlow()

    private var mutableIsFullScreen = MutableStateFlow(false)
    val isFullScreen: StateFlow<Boolean> = mutableIsFullScreen.asStateFlow()

    private var mutableSelectedContentId = MutableStateFlow(0)
    var selectedContentId: StateFlow<Int> = mutableSelectedContentId.asStateFlow()
        private set

    var titleFlow: StateFlow<String> = mutableQueryState.asStateFlow()
        private set

    val isBannerVisible: StateFlow<Boolean> = MutableStateFlow(true)
    val backgroundUrl: StateFlow<String> = MutableStateFlow("")

    private var mutableDialogVisible = MutableStateFlow(false)
    val dialogVisible: StateFlow<Boolean> = mutableDialogVisible.asStateFlow()

    private var mutableWatchHistory = MutableStateFlow<List<WatchHistoryModel>>(emptyList())
    private val resourcesBaseUrl = MutableStateFlow("")
    private val languageFlow = MutableStateFlow("")

    val watchHistory: LiveData<List<WatchHistoryModel>> =
        watchHistoryUseCase.observeAll()

    val requestFocusOnReturn: StateFlow<Boolean> = MutableStateFlow(false)
    private val mutableMyList = MutableStateFlow<List<MyListModel>>(emptyList())
    private val mutableIsPopcornAdVisible = MutableStateFlow(false)

    /**
     * Buffering starts true until the player reports otherwise.
     */
    private val bufferingFlow = MutableStateFlow(true)
    val isBuffering: StateFlow<Boolean> = bufferingFlow.asStateFlow()

    private val mutableContinueWatchingPosition = MutableStateFlow(0)
    private val mutableTrendingPosition = MutableStateFlow(0)
    private val mutableHomeContentPosition = MutableStateFlow(0)

    private val mutableFocusedIndex = MutableStateFlow(0)
    val focusedIndex: StateFlow<Int> = mutableFocusedIndex.asStateFlow()

    val player: StateFlow<ExoPlayer?> = MutableStateFlow(null)

    private val mutableSplashMedia = MutableStateFlow<SplashMedia?>(null)
    val splashMedia: StateFlow<SplashMedia?> = mutableSplashMedia.asStateFlow()

    suspend fun getPlaybackPosition(nsmnid: String): Long = watchHistoryUseCase.getPlaybackPosition(nsmnid)

    fun setWatchHistory(items: List<WatchHistoryModel>) { mutableWatchHistory.value = items; rebuildHomeContent() }

    fun fetchSubscriptionInfo() {
        viewModelScope.launch {
            getSubscriberInfoUseCase().fold(
                onSuccess = { data -> mutableSubscriptionInfo.value = data },
                onFailure = { e ->
                    mutableIsError.value = true
                    mutableErrorMessage.value =
                        if (e is ApiException) {
                            // Both failures set the error flag and point the message at the splash
                            // route. API errors keep their response code and info.
                            ErrorMessage(e.responseCode, "SubscriptionInfo: ${e.info}", Screen.Splash.route)
                        } else {
                            // Non-API failures share the fixed code 1417 and a generic message.
                            ErrorMessage(1417, "Something went wrong, please try again or report an issue.", Screen.Splash.route)
                        }
                }
            )
        }
    }

    // Helper to join list or return fallback
    fun joinOrDefault(list: List<String>?, fallback: String): String {
        // Only a null list yields the fallback. An empty list joins to an empty string.
        return list?.joinToString(", ") ?: fallback
    }

    fun fetchWishlist() {
        viewModelScope.launch {
            getWishlistUseCase.getWishlist().fold(
                onSuccess = { data -> processMyList(toMyListModel(data)) },
                onFailure = { e ->
                    if (e is ApiException) {
                        // A 204 retries on the IO dispatcher. Other API errors leave the list as
                        // it was, while non-API failures clear it to empty.
                        if (e.responseCode == 204) {
                            withContext(Dispatchers.IO) {
                                retryWishlistFetch()
                            }
                        }
                    }else{
                        processMyList(emptyList())
                    }
                }
            )
        }
    }

    fun toggleMuteState() {
        viewModelScope.launch {
            // The new state is saved before the flow changes and the player is updated, so the
            // flow and the player change only after the save returns.
            val newState = !mutableIsMuted.value
            dataStoreManager.saveMuteState(newState)
            mutableIsMuted.value = newState
            applyMuteToPlayer()
        }
    }

    fun fetchSubscriberDetails() {
        viewModelScope.launch {
            getSubscriberDetailUseCase().fold(
                onSuccess = { data ->
                    mutableSubscriberDetail.value = data
                },
                onFailure = { e ->
                    mutableIsError.value = true
                    mutableErrorMessage.value =
                        if (e is ApiException) {
                            ErrorMessage(e.responseCode, "SubscriberDetails: ${e.info}", Screen.Splash.route)
                        } else {
                            ErrorMessage(1417, "Something went wrong, please try again or report an issue.", Screen.Splash.route)
                        }
                }
            )
        }
    }

    // Full scale for the current (or unset) item, hidden for the one right after it, half otherwise
    fun computeItemScale(itemIndex: Int, currentIndex: Int, isFocused: Boolean): Float {
        // && binds tighter than ||, so an unfocused current item falls through to 0.5. With
        // currentIndex 2 and focus, item 2 gives 1, item 3 gives 0, and items 0, 1 and 4 give 0.5.
        // An itemIndex of -1 always gives 1.
        return if (itemIndex == currentIndex && isFocused || itemIndex == -1) 1f else if (itemIndex - 1 == currentIndex) 0f else 0.5f
    }

    /**
     * Nothing is published until categories have arrived, so calls made earlier are dropped. Top
     * and recommended rows are filtered out of the regular rows so they appear once, at their
     * slots.
     */
    fun rebuildHomeContent() {
        val categories = mutableCategoriesState.value ?: return
        val regularRows = categories.filterNot {
            isTopContentsCategory(it) || isRecommendationCategory(it)
        }
        val positioned = mutableListOf<PositionedCinePlusCategory>()
        // All top rows share the home-content slot and take order 0, 1, 2…, below the 100 used for
        // recommended rows and the 200 used for continue watching.
        topContentCategories.value.forEachIndexed { order, category ->
            positioned += PositionedCinePlusCategory(category, mutableHomeContentPosition.value, order)
        }
        // Recommended rows are ordered after the top rows, continue watching after both
        recommendedCategories.value.forEachIndexed { index, category ->
            positioned += PositionedCinePlusCategory(category, mutableTrendingPosition.value, 100 + index)
        }
        // The continue-watching row is added only when there is history, so an empty history
        // leaves no empty row.
        if (mutableWatchHistory.value.isNotEmpty()) {
            val watchData = WatchHistoryData(watchHistoryModels = mutableWatchHistory.value)
            positioned += PositionedCinePlusCategory(ContentMappers.watchHistoryToRow(watchData), mutableContinueWatchingPosition.value, 200)
        }
        val merged = mergeCategoryLists(regularRows, positioned)
        if (mutableCategoriesState.value == null && merged.isEmpty()) return
        Timber.d("regular=${regularRows.size}, top=${topContentCategories.value.size}, recommended=${recommendedCategories.value.size}, total=${merged.size}")
        mutableCategories.value = merged
    }

    fun launchPlayer(context: Context) {
        // The arguments are positional, so their order must match TrpConfigs. The build number is
        // passed as text.
        val configs = TrpConfigs(
            languageFlow.value,
            resourcesBaseUrl.value,
            repository.getAppVersion(),
            repository.getBuildNumber().toString(),
            repository.getRegionCode(),
            repository.getUserId()
        )
        // The trailing lambda reports a setup failure for the new player.
        ContentTracker.createNewPlayer(context, "custom", configs) {
           reportTrpSetupFailure()
        }
    }

    fun hideDialog() {
        mutableDialogVisible.value = false
    }

    data class SplashMedia(val url: String, val type: String, val timeOut: Int)

    /**
     * position is the slot a row is placed at. order separates the sources: top rows 0 and up,
     * recommended rows 100 plus their index, continue watching 200.
     */
    private data class PositionedCinePlusCategory(
        val category: Category,
        val position: Int,
        val order: Int
    )
}
