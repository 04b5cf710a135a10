package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.os.Build
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import domain.Category
import cineplus.CinePlusViewerParams
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.core.DataStoreManager
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.entity.DrmEntity
import np.com.geniussystems.android.stb.networkcall.domain.usecase.BannerAdsUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFeaturedBannerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberInfoUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWishlistUseCase
import np.com.geniussystems.android.stb.networkcall.service.ConfigService
import np.com.geniussystems.android.stb.networkcall.service.DrmService
import np.com.geniussystems.android.stb.player_compose.player.model.FilmStripBitmapImage
import usecase.AppUseCase
import usecase.SportsWatchHistoryUseCase

/**
 * Holds CinePlus screen state as read-only flows over private mutable ones. All network work runs
 * in viewModelScope, so it is cancelled when the view model is cleared.
 */
@HiltViewModel
class CinePlusViewModel @Inject constructor(
    private val repository: AppUseCase,
    private val btbnUseCase: GetBtbnUseCase,
    private val fingerPrintUseCase: GetFingerPrintUseCase,
    private val categoriesUseCase: GetCinePlusCategoriesUseCase,
    private val topContentUseCase: GetCinePlusTopContentUseCase,
    private val recommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val trailerContentFilterUseCase: GetCinePlusContentTrailerUseCase,
    private val baseUrlUseCase: GetBaseUrlUseCase,
    private val getSubscriberDetailUseCase: GetSubscriberDetailUseCase,
    private val getSubscriberInfoUseCase: GetSubscriberInfoUseCase,
    private val featuredBannerUseCase: GetFeaturedBannerUseCase,
    private val configService: ConfigService,
    private val drmService: DrmService,
    private val configRepository: SportsWatchHistoryUseCase,
    private val subscriberInformationUseCase: GetWishlistUseCase,
    private val dataStoreManager: DataStoreManager,
    private val bannerAdsUseCase: BannerAdsUseCase,
) : ViewModel() {

    private val _bannerVisible = MutableStateFlow(false)
    val bannerVisible = _bannerVisible.asStateFlow()

    private val _btbnLoading = MutableStateFlow(false)
    val btbnLoading = _btbnLoading.asStateFlow()

    private val _btbnResponse: MutableStateFlow<BtbnModel?> = MutableStateFlow(null)
    val btbnResponse = _btbnResponse.asStateFlow()


    private val _categories = MutableStateFlow<List<Category>>(emptyList())
    val categories = _categories.asStateFlow()

    private var _top_content = MutableStateFlow(false)
    val topContent = _top_content.asStateFlow()

    private val _currentPosition: MutableStateFlow<PositionedCinePlusCategory?> = MutableStateFlow(null)
    private val _topContents = MutableStateFlow<List<Category>>(emptyList())
    val topContents = _topContents.asStateFlow()

    private val _topLoading = MutableStateFlow(false)
    val topLoading = _topLoading.asStateFlow()

    private val _recommendedContents = MutableStateFlow<List<Category>>(emptyList())
    val recommendedContents = _recommendedContents.asStateFlow()

    private val _categoryViewerData = MutableStateFlow(CinePlusViewerParams())
    val categoryViewerData = _categoryViewerData.asStateFlow()

    private val _selectedIndex = MutableStateFlow(0)

    private val _selectedItemDetail = MutableStateFlow(CinePlusViewerParams())
    val selectedItemDetail = _selectedItemDetail.asStateFlow()

    private val _subscriberDetail = MutableStateFlow<SubscriberDetailModel>(
        value =
        SubscriberDetailModel()
    )

    val subscriberDetail = _subscriberDetail.asStateFlow()

    private val _bufferingState = MutableStateFlow(false)
    /**
     * This state is backed by _bufferingState, which is separate from _buffering and its buffering
     * flow below.
     */
    val recommendedLoadingState = _bufferingState.asStateFlow()

    private val _bannerLoading = MutableStateFlow(false)
    val bannerLoading = _bannerLoading.asStateFlow()

    /**
     * This flow is public and mutable, so callers can write it directly as well as through
     * setFavorite.
     */
    val isFavorite = MutableStateFlow(false)

    private val _detailsVisible = MutableStateFlow(false)

    private val _mediaUrl: MutableStateFlow<String?> =
        MutableStateFlow(null)
    /**
     * This state exposes _mediaUrl under a different public name.
     */
    val profileImageUrl = _mediaUrl.asStateFlow()

    // Play Later
    private val _playLaterList = MutableStateFlow<List<SportsWatchHistoryModel>>(emptyList())
    val playLaterList = _playLaterList.asStateFlow()

    private val _trackLengths = MutableStateFlow<List<FilmStripBitmapImage>>(emptyList())
    val trackLengths = _trackLengths.asStateFlow()

    private var _trackLength = MutableStateFlow(0)
    val trackLength = _trackLength.asStateFlow()

    private val _baseUrl = MutableStateFlow("")

    private val _cchartBaseUrl = MutableStateFlow("")

    private val _errorMessage = MutableStateFlow<ErrorMessage?>(null)
    private val _drmLoading = MutableStateFlow(false)
    val drmLoading = _drmLoading.asStateFlow()

    /**
     * The access token is read once, when the view model is created. Later token changes are not
     * reflected here, though fetchCinePlusPublicCategories reads a fresh token for the config
     * service.
     */
    private val accessToken = MutableStateFlow(repository.getAccessToken())
    val drmToken = MutableStateFlow<String?>(null)

    private val _retryCount = MutableStateFlow(0)
    private val retryCount = _retryCount.asStateFlow()

    private val _buffering = MutableStateFlow(false)
    val buffering = _buffering.asStateFlow()

    private val _featured = MutableStateFlow(listOf<CinePlusItem>())
    val featured = _featured.asStateFlow()

    private val _featuredIndex = MutableStateFlow(0)

    private val _splashVisible = MutableStateFlow(false)

    private val _splashMedia = MutableStateFlow<SplashMedia?>(null)
    val splashMedia = _splashMedia.asStateFlow()

    companion object

    private data class PositionedCinePlusCategory(
        val category: Category,
        val position: Int,
        val order: Int
    )

    data class SplashMedia(
        val url: String,
        val type: String,
        val timeOut: Int
    )

    fun fetchCinePlusPublicCategories() {
        /**
         * Nothing runs while btbnResponse is still null. Only a service named "resources" triggers
         * configuration and loading, so a second "resources" entry would launch a second full
         * load.
         */
        btbnResponse.value?.services?.forEach { service ->
            if (service.name == "resources") {
                _baseUrl.value = service.baseURL
                baseUrlUseCase.updateBaseUrl(service.baseURL)
                // The token and config entity are set before the coroutine starts, so every loader
                // below already sees the new base URL and subscriber config.
                configService.setToken(repository.getAccessToken())
                configService.setConfigEntity(
                    ConfigEntity(
                        repository.getPolicies(),
                        repository.getNodeId().toString(),
                        repository.getToken(),
                        repository.getSubscriberId(),
                        repository.getPlanCode(),
                    )
                )
                viewModelScope.launch {
                    resetCategoryState()
                    loadCategories()
                    // The pending tab and scroll targets are cleared after categories load but
                    // before top contents, so later loads never apply an old selection.
                    pendingInitialTab = null
                    pendingScrollPosition = null
                    _topLoading.value = false
                    // Top contents load first. Content groups load only when that call reports top
                    // filters; otherwise both top and recommended lists are cleared, so no stale
                    // rows remain.
                    val hasTopFilters = loadTopContents(page = 1, selectFirstItem = false)
                    if (hasTopFilters) {
                        loadContentGroups()
                    } else {
                        _topContents.value = emptyList()
                        _recommendedContents.value = emptyList()
                    }
                    resetPlayback()
                    refreshBanner()
                    // This step runs only on API 26 (Android O) and later. Any exception is logged
                    // under the "Channels" tag and swallowed, so a failure here does not cancel
                    // the loading already done.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            contentUpdater.updateContent(_myList.value)
                        } catch (e: Exception) {
                            Log.w("Channels", e.toString())
                        }
                    }
                }
            } else {
                // The "trp" base URL is only stored; it starts no loading.
                if (service.name == "trp") {
                    _cchartBaseUrl.value = service.baseURL
                }
            }
        }
    }

    fun setDetailsVisible(visible: Boolean) {
        _detailsVisible.value = visible
    }

    fun setFavorite(favorite: Boolean) {
        isFavorite.value = favorite
    }

    /**
     * This call suspends and returns whatever position the watch-history use case stores for the
     * content id.
     */
    suspend fun getWatchedPosition(contentId: String): Long {
        return configRepository.getWatchedPosition(contentId)
    }

    fun setSplashVisible(visible: Boolean) {
        _splashVisible.value = visible
    }

    fun fetchDrm(
        provider: String,
        pid: String,
        protectionScheme: String,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // The DRM entity must be set before the token request starts, because the request runs
        // later inside the coroutine.
        drmService.setDrmEntity(
            DrmEntity(
                provider,
                pid,
                protectionScheme
            )
        )

        viewModelScope.launch {
            val result = getDrmTokenUseCase.invoke()
            // Exactly one of onSuccess or onError is called per request. On success the token is
            // published before onSuccess runs.
            if (result.isSuccess) {
                val getDrmTokenModel = result.getOrThrow()
                drmToken.value = getDrmTokenModel.drmToken
                onSuccess()
            }
            result.onFailure { throwable ->

                drmToken.value = null
                _drmLoading.value = true
                when (throwable) {
                    is ApiException -> {
                        _errorMessage.value = ErrorMessage(
                            errorCode = throwable.responseCode,
                            errorMessage = "DRM: " + throwable.info,
                            navLink = Screen.Splash.route
                        )
                    }

                    else -> {
                        _errorMessage.value = ErrorMessage(
                            errorCode = 1417,
                            errorMessage = "Something went wrong, please try again or report an issue.",
                            navLink = Screen.Splash.route
                        )
                    }
                }
                onError()
            }
        }
    }

    fun fetchFeaturedBanner() {
        viewModelScope.launch {
            val result = featuredBannerUseCase.invoke()
            if (result.isSuccess) {
                val list = result.getOrThrow()
                _featured.value = list
                Gson().toJson(list)
            }
            // On failure the featured list is left unchanged, so the previous banner items stay
            // visible.
            result.onFailure { throwable ->
                "failure  " + throwable.message
            }
        }
    }

    fun setRetryCount(count: Int) {
        _retryCount.value = count
    }
}
