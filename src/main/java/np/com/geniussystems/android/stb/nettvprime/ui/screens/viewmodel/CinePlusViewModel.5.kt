package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import id.AnalyticsManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import domain.Category
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.core.ContentUpdater
import np.com.geniussystems.android.stb.nettvprime.core.DataStoreManager
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.BannerAdsUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryPositionsConfig
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDrmTokenUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFilmStripUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMediaInfoUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSplashUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWatermarkUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWishlistUseCase
import np.com.geniussystems.android.stb.networkcall.service.DrmService
import usecase.AppUseCase
import usecase.SportsWatchHistoryUseCase
import usecase.WatchHistoryUseCase

@HiltViewModel
class CinePlusViewModel @Inject constructor(
    private val repository: AppUseCase,
    private val btbnUseCase: GetBtbnUseCase,
    private val fingerPrintUseCase: GetFingerPrintUseCase,
    private val categoriesUseCase: GetCinePlusCategoriesUseCase,
    private val topContentUseCase: GetCinePlusTopContentUseCase,
    private val recommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val contentTrailerUseCase: GetCinePlusContentTrailerUseCase,
    private val subscriberDetailUseCase: GetSubscriberDetailUseCase,
    private val drmService: DrmService,
    private val drmTokenUseCase: GetDrmTokenUseCase,
    private val mediaInfoUseCase: GetMediaInfoUseCase,
    private val watermarkUseCase: GetWatermarkUseCase,
    private val watchHistoryUseCase: WatchHistoryUseCase,
    private val configRepository: SportsWatchHistoryUseCase,
    private val filmStripUseCase: GetFilmStripUseCase,
    private val wishlistUseCase: GetWishlistUseCase,
    private val dataStoreManager: DataStoreManager,
    private val analytics: AnalyticsManager,
    private val appPreferences: ContentUpdater,
    private val bannerAdsUseCase: BannerAdsUseCase,
    private val splashUseCase: GetSplashUseCase,
    private val categoryPositionsConfig: GetCinePlusCategoryPositionsConfig
) : ViewModel() {

    private val btbnSuccess = MutableStateFlow(false)
    private val bannerVisible2: StateFlow<Boolean>

    private val btbnLoading = MutableStateFlow(false)
    private val fetchSuccess: StateFlow<Boolean>
    private val btbnFlow = MutableStateFlow<BtbnModel?>(null)
    private val btbnState: StateFlow<BtbnModel?>

    private val categoriesFlow = MutableStateFlow(emptyList<Category>())
    private val categoriesState: StateFlow<List<Category>>

    private val empty: StateFlow<Boolean>
    private var errorFlow = MutableStateFlow(false)
    private val displayedCategoriesFlow = MutableStateFlow(emptyList<Category>())
    private val filteredCategoriesFlow = MutableStateFlow(emptyList<Category>())
    private val page: StateFlow<Int>
    private val mutableSearching = MutableStateFlow(false)
    private val countFlow = MutableStateFlow(0)
    private val mutableQuery = MutableStateFlow("")
    private val errorMessage: StateFlow<String?>
    var mutableSubscriberDetail = MutableStateFlow<SubscriberDetailModel?>(null)
    var mutableSearchResult = MutableStateFlow<SearchShowcaseModel?>(null)
    private val banners: StateFlow<List<FeaturedBannerModel>>
    var mutableSubscriptionInfo = MutableStateFlow<SubscriptionInfoModel?>(null)

    var mutableTitle = MutableStateFlow<String?>(null)


    private val bufferingFlow = MutableStateFlow(false)
    private val bufferingState: StateFlow<Boolean>

    private val fullscreenState: StateFlow<Boolean>

    private val messageState: StateFlow<String>

    private var controlsFlow = MutableStateFlow(false)
    private val bannerAdsState: StateFlow<Boolean>

    private val isMyListLoading = MutableStateFlow(false)
    private val myList = MutableStateFlow(emptyList<MyListModel>())
    private val myListState: StateFlow<List<MyListModel>>

    private val addingFlow = MutableStateFlow(false)
    private val addingState: StateFlow<Boolean>


    private val removingState: StateFlow<Boolean>

    private val retryCount = MutableStateFlow(0)

    private val qualityFlow = MutableStateFlow(0)


    private val playerPositionEvents: StateFlow<Int>


    private val buffering = MutableStateFlow(false)

    private val splashMediaFlow = MutableStateFlow<SplashMedia?>(null)
    private val splashMedia: StateFlow<SplashMedia?>



    private fun fetchSplashBackground() {
        viewModelScope.launch {
            // An empty links list sets nothing, so splashMediaFlow keeps its previous value (null
            // at start); only a failure or an all-unusable list falls back to the default.
            splashUseCase.getSplashData().onSuccess { splashData ->
                if (splashData.links.isNotEmpty()) {

                    // Only entries with both type and link set are candidates, which is what the
                    // later !! on the picked entry relies on.
                    val availableLinks = splashData.links.filter {
                        it.type != null && it.link != null
                    }

                    if (availableLinks.isNotEmpty()) {
                        // A fresh pick is made on every call, so repeated fetches can show
                        // different media.
                        val randomLink = availableLinks.random()
                        // A missing timeout becomes 0, unlike the fallback below, which uses 5.
                        splashMediaFlow.value = SplashMedia(
                            randomLink.link!!,
                            randomLink.type!!,
                            splashData.timeout ?: 0
                        )
                    } else {
                        // An empty url with type "default" is the fallback marker, shared with the
                        // failure branch.
                        splashMediaFlow.value = SplashMedia(
                            "",
                            "default",
                            5
                        )
                    }
                }
            }.onFailure {
                splashMediaFlow.value = SplashMedia(
                    "",
                    "default",
                    5
                )
            }
        }
    }

    private fun getWatermarkImage() {
        viewModelScope.launch {
            watermarkUseCase("cineplus-watermark").onSuccess { watermark ->
                watermark?.images?.takeIf { it.isNotEmpty() }?.let {
                    mutableTitle.value = it[0]
                }
            }.onFailure {
                errorFlow.value = true
                // ApiException keeps the server response code and prefixes its info with
                // "Watermark:"; any other failure gets the fixed code 1417 and a generic text.
                // Both routes point to the splash screen.
                errorMessageFlow.value = if (it is ApiException) {
                    ErrorMessage(
                        it.responseCode,
                        "Watermark: ${it.info}",
                        Screen.Splash.route
                    )
                } else {
                    ErrorMessage(
                        1417,
                        "Something went wrong, please try again or report an issue.",
                        Screen.Splash.route
                    )
                }
            }
        }
    }

    private var pendingCallback: (() -> Unit)? = null

    // Runs the pending callback once when the state code is 4.
    private fun runPendingCallback(code: Int) {
        if (code == 4) {
            pendingCallback?.let { callback ->
                callback()
                // Cleared after the call, so a second state code 4 does nothing until a new
                // callback is set.
                pendingCallback = null
            }
        }
    }

    private fun logTrpSetupFailed() {
        logEvent(
            "trp_initialization",
            mapOf(
                "item_name" to "trpSetup",
                "device_id" to repository.getDeviceId(),
                "action_name" to "Failed"
            )
        )
    }

    private var lastFailedPage: Int? = null

    /**
     * Matches the exact slugs or their hyphen-suffixed forms; a null slug gives false. For
     * example, "recommendations-movies" matches, but "recommended" and "recommendationsx" do not.
     */
    private fun isRecommendationCategory(category: Category): Boolean =
        category.slug == "recommendations" ||
            category.slug == "recommendation" ||
            category.slug?.startsWith("recommendations-") == true ||
            category.slug?.startsWith("recommendation-") == true

    /**
     * Same rule for top contents: "top-contents-2" matches, "top-contents2" does not.
     */
    private fun isTopContentsCategory(category: Category): Boolean =
        category.slug == "top-contents" ||
            category.slug?.startsWith("top-contents-") == true

    private fun getFingerPrint() {
        viewModelScope.launch {
            fingerPrintUseCase().onSuccess { result ->
                        "success  $result"
                // duration, interval and the device id are only written on success; a failure
                // leaves their earlier values in place.
                durationFlow.value = result.duration
                intervalFlow.value = result.interval
                deviceIdFlow.value = repository.getDeviceId()
            }.onFailure {
                errorFlow.value = true
                // Same error mapping as the watermark fetch, with a "Fingerprint:" prefix on API
                // errors.
                errorMessageFlow.value = if (it is ApiException) {
                    ErrorMessage(
                        it.responseCode,
                        "Fingerprint: ${it.info}",
                        Screen.Splash.route
                    )
                } else {
                    ErrorMessage(
                        1417,
                        "Something went wrong, please try again or report an issue.",
                        Screen.Splash.route
                    )
                }
            }
        }
    }

    private data class PositionedCinePlusCategory(
        val category: Category,
        val position: Int,
        val order: Int
    )

    /**
     * Splash media chosen for display. timeOut is the server timeout, 0 when it is missing, and 5
     * in the fallback.
     */
    data class SplashMedia(
        val url: String,
        val type: String,
        val timeOut: Int
    )

}
