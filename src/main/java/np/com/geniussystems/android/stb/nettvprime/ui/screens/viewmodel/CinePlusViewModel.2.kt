package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.Category
import domain.CinePlusItem
import domain.ItemDomain
import id.AnalyticsManager
import javax.inject.Inject
import jd.AppUseCase
import jd.SportsWatchHistoryUseCase
import jd.WatchHistoryUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.core.ContentUpdater
import np.com.geniussystems.android.stb.nettvprime.core.DataStoreManager
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.media_info.MediaInfoModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.MyListModel
import np.com.geniussystems.android.stb.networkcall.data.network.StbLauncherConfig
import np.com.geniussystems.android.stb.networkcall.domain.usecase.BannerAdsUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryPositionsConfig
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDrmTokenUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFeaturedBannerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFilmStripUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMediaInfoUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSearchShowcaseUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSplashUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberInfoUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWatermarkUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWishlistUseCase
import np.com.geniussystems.android.stb.networkcall.service.ConfigService
import np.com.geniussystems.android.stb.networkcall.service.DrmService
import np.com.geniussystems.android.stb.player_compose.player.model.FilmStripBitmapImage
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSubtitle

/**
 * Screen state for the CinePlus screens. Most state is a private MutableStateFlow paired with a
 * read-only StateFlow view of the same instance. Writes go through the mutable one and readers see
 * them at once.
 */
@HiltViewModel
class CinePlusViewModel @Inject constructor(
    private val appUseCase: AppUseCase,
    private val getBtbnUseCase: GetBtbnUseCase,
    private val getFingerPrintUseCase: GetFingerPrintUseCase,
    private val getCinePlusCategoriesUseCase: GetCinePlusCategoriesUseCase,
    private val getCinePlusTopContentUseCase: GetCinePlusTopContentUseCase,
    private val getCinePlusRecommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val getCinePlusContentTrailerUseCase: GetCinePlusContentTrailerUseCase,
    private val getBaseUrlUseCase: GetBaseUrlUseCase,
    private val getSubscriberDetailUseCase: GetSubscriberDetailUseCase,
    private val getSubscriptionInfoUseCase: GetSubscriberInfoUseCase,
    private val getSearchShowcaseUseCase: GetSearchShowcaseUseCase,
    private val getFeaturedBannerUseCase: GetFeaturedBannerUseCase,
    private val configService: ConfigService,
    private val drmService: DrmService,
    private val drmTokenUseCase: GetDrmTokenUseCase,
    private val mediaInfoUseCase: GetMediaInfoUseCase,
    private val watermarkUseCase: GetWatermarkUseCase,
    private val watchHistoryUseCase: WatchHistoryUseCase,
    private val sportsWatchHistoryUseCase: SportsWatchHistoryUseCase,
    private val filmStripUseCase: GetFilmStripUseCase,
    private val stbLauncherConfig: StbLauncherConfig,
    private val wishlistUseCase: GetWishlistUseCase,
    private val dataStoreManager: DataStoreManager,
    private val analyticsManager: AnalyticsManager,
    private val channelManager: ContentUpdater,
    private val getBannerAdsUseCase: BannerAdsUseCase,
    private val getSplashUseCase: GetSplashUseCase,
    private val getCinePlusCategoryPositionsConfig: GetCinePlusCategoryPositionsConfig
) : ViewModel() {

    private val btbnSuccess = MutableStateFlow(false)
    // bannerVisible2 is the same flow as btbnSuccess, so every write to btbnSuccess shows up
    // through it.
    private val bannerVisible2: StateFlow<Boolean> = btbnSuccess
    private val btbnLoading = MutableStateFlow(false)
    // fetchSuccess is a view of btbnLoading, not a separate flag, so it is true exactly while
    // btbnLoading is true.
    private val fetchSuccess: StateFlow<Boolean> = btbnLoading
    private val btbnFlow = MutableStateFlow<BtbnModel?>(null)
    private val btbnState: StateFlow<BtbnModel?> = btbnFlow
    private val categoriesFlow = MutableStateFlow<List<Category>?>(null)
    private val categoriesState: StateFlow<List<Category>?> = categoriesFlow
    private var btbnError = MutableStateFlow(false)
    // categoriesLoading is backed by btbnError, so it changes only when btbnError is written.
    private val categoriesLoading = btbnError.asStateFlow()
    private var emptyFlow = MutableStateFlow(false)
    private val empty = emptyFlow.asStateFlow()
    private var errorFlow = MutableStateFlow(false)
    private val errorState = errorFlow.asStateFlow()
    private val errorMessage2 = MutableStateFlow<ErrorMessage?>(null)
    private val error = errorMessage2.asStateFlow()
    private val mutableTopContent = MutableStateFlow<List<Category>?>(null)
    private val categoryItems = MutableStateFlow<List<Category>>(emptyList())
    private val categoryItems2 = MutableStateFlow<List<Category>>(emptyList())
    private val isPageLoading = MutableStateFlow(false)
    // hasMore is a read-only view of isPageLoading and carries the same value.
    private val hasMore = isPageLoading.asStateFlow()
    // Paging starts at 1, so the first request uses page 1, not 0.
    private val currentPage = MutableStateFlow(1)
    private val page = currentPage.asStateFlow()
    private val indexFlow = MutableStateFlow(1)
    // bannerVisible exposes indexFlow and starts at 1, not 0.
    private val bannerVisible = indexFlow.asStateFlow()
    private val mutableSearching = MutableStateFlow(false)
    private val isBusy = mutableSearching.asStateFlow()
    private val countFlow = MutableStateFlow(0)
    private val offsetFlow: StateFlow<Int> = countFlow
    private val mutableQuery = MutableStateFlow<String?>(null)
    // errorMessage is a view of mutableQuery, so it holds whatever string was last written there.
    private val errorMessage: StateFlow<String?> = mutableQuery
    private val categoryState = MutableStateFlow<CinePlusItem?>(null)
    private val selectedItemFlow: StateFlow<CinePlusItem?> = categoryState
    private var mutableSubscriberDetail = MutableStateFlow<SubscriberDetailModel?>(null)
    private val subscriberDetail: StateFlow<SubscriberDetailModel?> = mutableSubscriberDetail
    private var mutableSearchResult = MutableStateFlow<SearchShowcaseModel?>(null)
    private val searchShowcaseState: StateFlow<SearchShowcaseModel?> = mutableSearchResult
    private var bannersFlow = MutableStateFlow<List<FeaturedBannerModel>?>(null)
    private val banners: StateFlow<List<FeaturedBannerModel>?> = bannersFlow
    private var mutableSubscriptionInfo = MutableStateFlow<SubscriptionInfoModel?>(null)
    private val subscriptionInfo: StateFlow<SubscriptionInfoModel?> = mutableSubscriptionInfo
    private var fullscreen = MutableStateFlow(false)
    private val bannerVisibleState = fullscreen.asStateFlow()
    private var mutableSelectedId = MutableStateFlow<Int?>(null)
    private var focusedIndex = mutableSelectedId.asStateFlow()
    private var mutableFocusIndex = MutableStateFlow<Int?>(null)
    private var focusIndex = mutableFocusIndex.asStateFlow()
    private var mutableTitle = MutableStateFlow<String?>(null)
    private var queryState = mutableTitle.asStateFlow()
    private var descriptionText = MutableStateFlow<String?>(null)
    private var subtitle = descriptionText.asStateFlow()
    private val bufferingFlow = MutableStateFlow(false)
    private val bufferingState = bufferingFlow.asStateFlow()
    private var trailer = MutableStateFlow<Trailer?>(null)
    private var selectedTrailerFlow = trailer.asStateFlow()
    private val bannerLoading = MutableStateFlow(false)
    private val fullscreenState = bannerLoading.asStateFlow()
    private val trailers = MutableStateFlow<List<Trailer>?>(null)
    private var trailerList: StateFlow<List<Trailer>?> = trailers.asStateFlow()
    private val favoriteFlow = MutableStateFlow(false)
    private val favoriteState: StateFlow<Boolean> = favoriteFlow
    private var mutableUrl = MutableStateFlow<String?>(null)
    private val imageUrl = mutableUrl.asStateFlow()
    private var currentMediaItem = MutableStateFlow<MediaItem?>(null)
    private val mediaItem = currentMediaItem.asStateFlow()
    private var controlsFlow = MutableStateFlow(false)
    // bannerAdsState is a view of controlsFlow and starts false.
    private val bannerAdsState = controlsFlow.asStateFlow()
    private var mediaInfo = MutableStateFlow<MediaInfoModel?>(null)
    private val mediaInfo2 = mediaInfo.asStateFlow()
    // The initial value is typed as List, so readers of subtitles2 cannot change it through that
    // type.
    private var subtitles = MutableStateFlow<List<MediaSubtitle>>(mutableListOf())
    private val subtitles2 = subtitles.asStateFlow()
    private var mutableWatchHistory = MutableStateFlow<List<WatchHistoryModel>>(emptyList())
    private val mutableWatchHistory2 = mutableWatchHistory.asStateFlow()
    private var mutableSportsHistory = MutableStateFlow<List<SportsWatchHistoryModel>>(emptyList())
    private val watchHistory = mutableSportsHistory.asStateFlow()
    private val layoutFlow = MutableStateFlow<ItemDomain?>(null)
    private val channelState = layoutFlow.asStateFlow()
    private var durationFlow = MutableStateFlow(0L)
    private val durationState = durationFlow.asStateFlow()
    private var filmStrips = MutableStateFlow<List<FilmStripBitmapImage>>(mutableListOf())
    private val filmStrips2 = filmStrips.asStateFlow()
    private var filmStripIndex = MutableStateFlow(0)
    // durationSeconds is a view of filmStripIndex and starts at 0.
    private val durationSeconds = filmStripIndex.asStateFlow()
    // Stays an empty string until something assigns it, so URLs built from it are relative until
    // then.
    private val resourcesBaseUrl = MutableStateFlow("")
    private val languageFlow = MutableStateFlow("")
    private val lastPosition = MutableStateFlow(0)
    private val focusRequester = MutableStateFlow(FocusRequester())
    // Read once at construction. A later change in appUseCase is seen only if this field is
    // reassigned.
    private var appKey: String = appUseCase.getAppKey()
    private var currentUrl: String = appUseCase.getCurrentUrl()

    // Runs after the flows above are set up and before the properties below are initialised.
    init {
        // viewModelScope is cancelled when the view model is cleared, which ends this collection.
        // Until then, every item from updates() re-runs loadDefaults(), on top of the call made
        // below.
        viewModelScope.launch {
            // collect only suspends and never returns on its own, so it needs its own coroutine.
            // Otherwise init would never reach the lines below.
            channelManager.updates().collect { loadDefaults() }
        }
        // The splash load starts before the defaults load, which is also the order in which the
        // two requests are issued.
        loadSplashData()
        loadDefaults()
        analyticsManager.setUserId(appUseCase.getUserId())
    }

    // The liveData block starts only when the LiveData gains an active observer. Each time it
    // does, it forwards whatever watchHistoryUseCase.load() emits.
    private val watchHistory2: LiveData<List<WatchHistoryModel>> = liveData { emitSource(watchHistoryUseCase.load()) }
    private val isMyListLoading = MutableStateFlow(false)
    private val loadingMyList: StateFlow<Boolean> = isMyListLoading
    private val myList = MutableStateFlow<List<MyListModel>>(emptyList())
    private val myListState: StateFlow<List<MyListModel>> = myList
    // addingFlow starts true, unlike the other boolean flags here, which start false.
    private val addingFlow = MutableStateFlow(true)
    private val addingState: StateFlow<Boolean> = addingFlow
    private val isSubscribed = MutableStateFlow(false)
    // removingState is a view of isSubscribed and carries the same value.
    private val removingState: StateFlow<Boolean> = isSubscribed
    private val retryCountFlow = MutableStateFlow(0)
    // lastErrorCodeFlow is a view of retryCountFlow, so it reports the retry count's value.
    private val lastErrorCodeFlow: StateFlow<Int> = retryCountFlow
    // Starts at 1 so that the column count is never 0 before a layout sets it.
    private val columnCount = MutableStateFlow(1)
    private val columnCountState: StateFlow<Int> = columnCount
    private var brightnessFlow = MutableStateFlow(0)
    private var retryCount = MutableStateFlow(0)
    // Starts at 5 and is exposed below as playerPositionEvents.
    private val qualityFlow = MutableStateFlow(5)
    val playerPositionEvents = qualityFlow.asStateFlow()
    private val exoPlayer = MutableStateFlow<ExoPlayer?>(null)
    // This is exposed as a mutable flow, so callers can both read and replace the player. It is
    // the same instance as exoPlayer.
    val playerState: MutableStateFlow<ExoPlayer?> = exoPlayer
    // One FocusRequester serves the whole life of the view model. It must be attached to a
    // composable before requestFocus is called on it.
    val firstFocusRequester = FocusRequester()
    private val buffering = MutableStateFlow(false)
    // focusLocked is a view of buffering and starts false.
    private var focusLocked = buffering.asStateFlow()
    private val splashMediaFlow = MutableStateFlow<SplashMedia?>(null)
    // splashMedia is a read-only view, but the property is a var, so reassigning it detaches
    // readers from splashMediaFlow.
    var splashMedia = splashMediaFlow.asStateFlow()
}
