package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.media3.exoplayer.ExoPlayer

import dagger.hilt.android.lifecycle.HiltViewModel

import db.Signal

import kotlin.jvm.functions.Function0 as ComposeFunction0
import domain.Category
import domain.CinePlusItem
import domain.ItemDomain
import id.AnalyticsManager
import javax.inject.Inject
import usecase.AppUseCase
import usecase.SportsWatchHistoryUseCase
import usecase.WatchHistoryUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import np.com.geniussystems.android.stb.nettvprime.core.ContentUpdater
import np.com.geniussystems.android.stb.nettvprime.core.DataStoreManager
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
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
 * Hilt supplies every constructor argument. Get the instance through Hilt's ViewModel factory
 * rather than calling this constructor, or none of the injected use cases are provided.
 */
@HiltViewModel
class CinePlusViewModel @Inject constructor(
    private val repository: AppUseCase,
    private val btbnUseCase: GetBtbnUseCase,
    private val fingerPrintUseCase: GetFingerPrintUseCase,
    private val categoriesUseCase: GetCinePlusCategoriesUseCase,
    private val topContentUseCase: GetCinePlusTopContentUseCase,
    private val recommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val contentTrailerUseCase: GetCinePlusContentTrailerUseCase,
    private val baseUrlUseCase: GetBaseUrlUseCase,
    private val subscriberDetailUseCase: GetSubscriberDetailUseCase,
    private val subscriberInfoUseCase: GetSubscriberInfoUseCase,
    private val searchShowcaseUseCase: GetSearchShowcaseUseCase,
    private val featuredBannerUseCase: GetFeaturedBannerUseCase,
    private val configService: ConfigService,
    private val drmService: DrmService,
    private val drmTokenUseCase: GetDrmTokenUseCase,
    private val mediaInfoUseCase: GetMediaInfoUseCase,
    private val watermarkUseCase: GetWatermarkUseCase,
    private val watchHistoryUseCase: WatchHistoryUseCase,
    private val configRepository: SportsWatchHistoryUseCase,
    private val filmStripUseCase: GetFilmStripUseCase,
    private val launcherConfig: StbLauncherConfig,
    private val wishlistUseCase: GetWishlistUseCase,
    private val dataStoreManager: DataStoreManager,
    private val analytics: AnalyticsManager,
    private val appPreferences: ContentUpdater,
    private val bannerAdsUseCase: BannerAdsUseCase,
    private val splashUseCase: GetSplashUseCase,
    private val categoryPositionsConfig: GetCinePlusCategoryPositionsConfig,
) : ViewModel() {

    /** Media selected for the splash screen. */
    data class SplashMedia(val url: String, val type: String, val timeOut: Int)

    // Each private MutableStateFlow is paired with a read-only StateFlow view, so only this class
    // can write it. A StateFlow always holds a value: collectors get the default (false, 0, empty)
    // at once. Setting a value equal to the current one emits nothing.
    private val btbnLoading = MutableStateFlow(false)
    val btbnLoadingState: StateFlow<Boolean> = btbnLoading
    private val btbnError = MutableStateFlow(false)
    val btbnErrorState: StateFlow<Boolean> = btbnError
    // Collectors see the default-constructed BtbnModel until a value is loaded into this flow.
    private val btbnState = MutableStateFlow(BtbnModel())
    val btbn: StateFlow<BtbnModel> = btbnState
    private val categoriesState = MutableStateFlow<List<Category>>(emptyList())
    val categories: StateFlow<List<Category>> = categoriesState
    private var loadingFlow = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingFlow
    private var emptyFlow = MutableStateFlow(false)
    val empty: StateFlow<Boolean> = emptyFlow
    private var errorFlow = MutableStateFlow(false)
    val error: StateFlow<Boolean> = errorFlow
    private val mutableErrorMessage = MutableStateFlow(ErrorMessage())
    val errorMessage: StateFlow<ErrorMessage> = mutableErrorMessage

    private val categoriesState2 = MutableStateFlow<List<Category>>(emptyList())
    private val mutableTopContent = MutableStateFlow<List<Category>>(emptyList())
    private val mutableRecommendedContent = MutableStateFlow<List<Category>>(emptyList())
    private val isPageLoading = MutableStateFlow(false)
    val topLoading: StateFlow<Boolean> = isPageLoading
    private val currentPage = MutableStateFlow(0)
    val page: StateFlow<Int> = currentPage
    private val indexFlow = MutableStateFlow(0)
    val index: StateFlow<Int> = indexFlow

    private val mutableSearching = MutableStateFlow(false)
    val searching: StateFlow<Boolean> = mutableSearching
    // Both start as null, which callers can tell apart from a real zero.
    var count: Int? = null
    var offset: Int? = null
    private val focusedRowFlow = MutableStateFlow(0)
    private val focusedColumnFlow = MutableStateFlow(0)
    private val mutableQuery = MutableStateFlow("")
    val query: StateFlow<String> = mutableQuery

    private val categoryState = MutableStateFlow<CinePlusItem?>(null)
    val category: StateFlow<CinePlusItem?> = categoryState
    private var mutableSubscriberDetail = MutableStateFlow(SubscriberDetailModel())
    val subscriberDetail: StateFlow<SubscriberDetailModel> = mutableSubscriberDetail
    private var mutableSearchResult = MutableStateFlow(SearchShowcaseModel())
    val searchResult: StateFlow<SearchShowcaseModel> = mutableSearchResult
    private var bannersFlow = MutableStateFlow<List<FeaturedBannerModel>>(emptyList())
    val banners: StateFlow<List<FeaturedBannerModel>> = bannersFlow
    private var mutableSubscriptionInfo = MutableStateFlow(SubscriptionInfoModel())
    val subscriptionInfo: StateFlow<SubscriptionInfoModel> = mutableSubscriptionInfo
    private var fullscreen = MutableStateFlow(false)
    val isFullscreen: StateFlow<Boolean> = fullscreen

    private var mutableSelectedId = MutableStateFlow(0)
    var selectedId: StateFlow<Int> = mutableSelectedId
    private var mutableFocusIndex = MutableStateFlow(0)
    var focusIndex: StateFlow<Int> = mutableFocusIndex
    private var mutableTitle = MutableStateFlow("")
    var title: StateFlow<String> = mutableTitle
    private var descriptionText = MutableStateFlow("")
    var description: StateFlow<String> = descriptionText
    private val bufferingFlow = MutableStateFlow(false)
    val buffering: StateFlow<Boolean> = bufferingFlow
    private var mutableTrailer = MutableStateFlow(Trailer())
    var trailer: StateFlow<Trailer> = mutableTrailer
    // Unlike the other loading flags this starts true, so the banner area reads as loading before
    // any banner fetch has run.
    private val bannerLoading = MutableStateFlow(true)
    val isBannerLoading: StateFlow<Boolean> = bannerLoading
    private val trailers = MutableStateFlow<List<Trailer>>(emptyList())
    var trailerList: StateFlow<List<Trailer>> = trailers
    private val favoriteFlow = MutableStateFlow(false)
    val isFavorite: StateFlow<Boolean> = favoriteFlow

    var mutableUrl = MutableStateFlow("")
    val url: StateFlow<String> = mutableUrl
    private var currentMediaItem = MutableStateFlow(MediaItem())
    val mediaItem: StateFlow<MediaItem> = currentMediaItem
    // Starts true, so the player controls read as visible until something sets this to false.
    private var controlsFlow = MutableStateFlow(true)
    val controlsVisible: StateFlow<Boolean> = controlsFlow
    private var mutableMediaInfo = MutableStateFlow(MediaInfoModel())
    val mediaInfo: StateFlow<MediaInfoModel> = mutableMediaInfo
    private var mutableSubtitles = MutableStateFlow<List<MediaSubtitle>>(emptyList())
    val subtitles: StateFlow<List<MediaSubtitle>> = mutableSubtitles
    private var mutableWatchHistory = MutableStateFlow<List<WatchHistoryModel>>(emptyList())
    val watchHistoryList: StateFlow<List<WatchHistoryModel>> = mutableWatchHistory
    private var mutableSportsHistory = MutableStateFlow<List<SportsWatchHistoryModel>>(emptyList())
    val sportsHistory: StateFlow<List<SportsWatchHistoryModel>> = mutableSportsHistory
    private val layoutFlow = MutableStateFlow(ItemDomain())
    val layout: StateFlow<ItemDomain> = layoutFlow
    private var durationFlow = MutableStateFlow(0L)
    val duration: StateFlow<Long> = durationFlow
    private var filmStrips = MutableStateFlow<List<FilmStripBitmapImage>>(emptyList())
    val filmStripImages: StateFlow<List<FilmStripBitmapImage>> = filmStrips
    private var filmStripIndex = MutableStateFlow(0)
    val currentFilmStripIndex: StateFlow<Int> = filmStripIndex
    private val resourcesBaseUrl = MutableStateFlow("")
    // Defaults to "en" until another language is written here.
    private val languageFlow = MutableStateFlow("en")
    private val lastPosition = MutableStateFlow(0)
    // This FocusRequester is held in a flow, so storing a new instance reaches collectors.
    // firstFocusRequester below is fixed for the lifetime of this ViewModel.
    val focusRequester = MutableStateFlow(FocusRequester())

    // These are plain fields, not flows. Changing them notifies no collector, so nothing observing
    // this ViewModel recomputes from them.
    private var currentUrl = ""
    private var appKey: String = ""

    // The MutableLiveData is built with an empty list, so observers get an empty list on first
    // observe, not null. It is exposed only as LiveData, so code outside this class cannot post to
    // it.
    val watchHistory: LiveData<List<WatchHistoryModel>> = MutableLiveData(emptyList())
    private val isMyListLoading = MutableStateFlow(false)
    val myListLoading: StateFlow<Boolean> = isMyListLoading
    private val myList = MutableStateFlow<List<MyListModel>>(emptyList())
    val myListItems: StateFlow<List<MyListModel>> = myList
    private val addingFlow = MutableStateFlow(false)
    val adding: StateFlow<Boolean> = addingFlow
    private val isSubscribed = MutableStateFlow(false)
    val subscribed: StateFlow<Boolean> = isSubscribed

    private val retryCountFlow = MutableStateFlow(0)
    private val columnCount = MutableStateFlow(6)
    // Holds the launched fetch Job and is null until one is started. Keeping the reference lets a
    // later call reach that job, for example to cancel it before starting another.
    private var fetchJob: Job? = null

    private val rowIndex = MutableStateFlow(0)
    val effectRowIndex = MutableStateFlow(0)
    val lastEffectRowIndex = MutableStateFlow(0)
    private val retryCount = MutableStateFlow(0)
    private val playerPositionEvents = MutableStateFlow(0)
    val playerPosition: StateFlow<Int> = playerPositionEvents

    // Null while no player is attached, so every collector must handle the null case.
    private val mutableExoPlayer = MutableStateFlow<ExoPlayer?>(null)
    val exoPlayer: StateFlow<ExoPlayer?> = mutableExoPlayer
    private var pendingAction: ComposeFunction0<Signal>? = null
    val firstFocusRequester = FocusRequester()

    private val isFocusLocked = MutableStateFlow(false)
    val focusLocked: StateFlow<Boolean> = isFocusLocked

    // ── Splash media ───────────────────────────────────────────────────
    private val _splashMedia = MutableStateFlow<SplashMedia?>(null)
    // Null until splash media has been chosen. Consumers should treat null as nothing to show.
    val splashMedia: StateFlow<SplashMedia?> = _splashMedia

    companion object
}
