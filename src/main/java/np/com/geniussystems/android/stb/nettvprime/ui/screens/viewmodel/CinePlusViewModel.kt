package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import app.daltalin.mapping.ContentMappers
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.Category
import domain.CinePlusItem
import domain.ItemDomain
import domain.ImageVariant
import id.AnalyticsManager
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.core.ContentUpdater
import np.com.geniussystems.android.stb.nettvprime.core.DataStoreManager
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.toMyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlayListItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlaybackDisplayInfo
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryData
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.BannerAdModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Episode
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.config.PositionData
import np.com.geniussystems.android.stb.networkcall.data.model.media_info.MediaInfoModel
import np.com.geniussystems.android.stb.networkcall.data.model.media_info.Subtitle
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.data.network.StbLauncherConfig
import np.com.geniussystems.android.stb.networkcall.domain.entity.BtbnEntity
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.entity.DrmEntity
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
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.config.FilmStripConfig
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme
import np.com.geniussystems.android.stb.player_compose.player.model.FilmStripBitmapImage
import np.com.geniussystems.android.stb.player_compose.player.model.MediaDrmConfiguration
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSubtitle
import np.com.geniussystems.android.stb.player_compose.player.model.TrpConfigs
import tracking.ContentTracker
import usecase.AppUseCase
import usecase.SportsWatchHistoryUseCase
import usecase.WatchHistoryUseCase

/**
 * The catalogue's shared state: the session (service discovery, splash, subscriber), the home rows
 * with their special rows at the server's positions, the selected item, my list, watch history and
 * the preview player. Hilt supplies every constructor argument. Get the instance through Hilt's
 * ViewModel factory rather than calling this constructor, or none of the injected use cases are
 * provided.
 */
@HiltViewModel
class CinePlusViewModel @Inject constructor(
    private val appUseCase: AppUseCase,
    private val getBtbnUseCase: GetBtbnUseCase,
    private val getFingerPrintUseCase: GetFingerPrintUseCase,
    private val getCinePlusCategoriesUseCase: GetCinePlusCategoriesUseCase,
    private val getCinePlusTopContentUseCase: GetCinePlusTopContentUseCase,
    internal val getCinePlusRecommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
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
    internal val watchHistoryUseCase: WatchHistoryUseCase,
    internal val sportsWatchHistoryUseCase: SportsWatchHistoryUseCase,
    private val filmStripUseCase: GetFilmStripUseCase,
    private val stbLauncherConfig: StbLauncherConfig,
    internal val wishlistUseCase: GetWishlistUseCase,
    private val dataStoreManager: DataStoreManager,
    private val analyticsManager: AnalyticsManager,
    private val contentUpdater: ContentUpdater,
    private val getBannerAdsUseCase: BannerAdsUseCase,
    private val getSplashUseCase: GetSplashUseCase,
    private val getCinePlusCategoryPositionsConfig: GetCinePlusCategoryPositionsConfig,
) : ViewModel() {

    /**
     * Splash media chosen for display. timeOut is in seconds; the fallback ("default" type, empty
     * url) waits 5.
     */
    data class SplashMedia(val url: String, val type: String, val timeOut: Int)

    /**
     * A category with the row position it is shown at; order breaks ties between rows that share
     * a position (top contents 0 and up, recommendations 100 and up, continue watching 200).
     */
    internal data class PositionedCategory(
        val category: Category,
        val position: Int,
        val order: Int
    )

    // ── Service discovery (btbn) ──────────────────────────────────────
    // Each private MutableStateFlow is paired with a read-only StateFlow view, so only this class
    // can write it.
    private val btbnFlow = MutableStateFlow<BtbnModel?>(null)
    /** Null until service discovery has answered. */
    val btbnEvents: StateFlow<BtbnModel?> = btbnFlow.asStateFlow()
    private val btbnLoading = MutableStateFlow(false)
    /** True while a retry from the error screen runs. */
    val isRetrying: StateFlow<Boolean> = btbnLoading.asStateFlow()
    private val btbnSuccess = MutableStateFlow(false)
    /** Turns true when a retry from the error screen reached the server again. */
    val retrySucceeded: StateFlow<Boolean> = btbnSuccess.asStateFlow()
    private val btbnError = MutableStateFlow(false)
    /** True when service discovery failed (the splash then gives way to the error screen). */
    val isBtbnError: StateFlow<Boolean> = btbnError.asStateFlow()

    // ── Errors ────────────────────────────────────────────────────────
    private val errorFlow = MutableStateFlow(false)
    val errorDialogVisible: StateFlow<Boolean> = errorFlow.asStateFlow()
    private val mutableErrorMessage = MutableStateFlow<ErrorMessage?>(null)
    val errorEvents: StateFlow<ErrorMessage?> = mutableErrorMessage.asStateFlow()
    private val categoriesError = MutableStateFlow(false)
    /** True when the first page of categories could not be loaded. */
    val isCategoryError: StateFlow<Boolean> = categoriesError.asStateFlow()
    // The playback-init dialog: shown with its message until hideDialog.
    private val mutableDialogVisible = MutableStateFlow(false)
    val dialogVisible: StateFlow<Boolean> = mutableDialogVisible.asStateFlow()
    private val mutablePlaybackErrorMessage = MutableStateFlow<ErrorMessage?>(null)
    val playbackErrorMessage: StateFlow<ErrorMessage?> = mutablePlaybackErrorMessage.asStateFlow()

    // ── Home rows ─────────────────────────────────────────────────────
    private val loadedCategories = MutableStateFlow<List<Category>?>(null)
    private val mutableCategories = MutableStateFlow<List<Category>?>(null)
    /** The home rows: the server's categories with the special rows at their positions. */
    val categories: StateFlow<List<Category>?> = mutableCategories.asStateFlow()
    private val topContentCategories = MutableStateFlow<List<Category>>(emptyList())
    private val recommendedCategories = MutableStateFlow<List<Category>>(emptyList())
    private val mutableContinueWatchingPosition = MutableStateFlow(1)
    val continueWatchingPosition: StateFlow<Int> = mutableContinueWatchingPosition.asStateFlow()
    private val mutableTrendingPosition = MutableStateFlow(0)
    private val mutableHomeContentPosition = MutableStateFlow(0)
    private val mutableTournamentsPosition = MutableStateFlow(5)
    val tournamentsPosition: StateFlow<Int> = mutableTournamentsPosition.asStateFlow()
    private val currentPage = MutableStateFlow(1)
    private val maxPages = MutableStateFlow(1)
    private var lastRequestedPage: Int? = null
    private var lastFailedPage: Int? = null
    private val isLoadingMoreState = MutableStateFlow(false)
    val isLoadingMoreCategories: StateFlow<Boolean> = isLoadingMoreState.asStateFlow()
    private val allPagesLoaded = MutableStateFlow(false)
    /** True once the last page is in (or a page came back empty). */
    val noMoreCinePlusData: StateFlow<Boolean> = allPagesLoaded.asStateFlow()
    private val mutableShowLoader = MutableStateFlow(true)
    val showLoader: StateFlow<Boolean> = mutableShowLoader.asStateFlow()
    private val mutablePreviousCategorySize = MutableStateFlow(0)
    val previousCategorySize: StateFlow<Int> = mutablePreviousCategorySize.asStateFlow()
    private val topLoadingFlow = MutableStateFlow(false)
    val topLoading: StateFlow<Boolean> = topLoadingFlow.asStateFlow()

    // ── Subscriber, banners, search ───────────────────────────────────
    private val mutableSubscriberDetail = MutableStateFlow<SubscriberDetailModel?>(null)
    private val mutableSubscriptionInfo = MutableStateFlow<SubscriptionInfoModel?>(null)
    private val bannersFlow = MutableStateFlow<List<FeaturedBannerModel>>(emptyList())
    val banners: StateFlow<List<FeaturedBannerModel>> = bannersFlow.asStateFlow()
    // Unlike the other loading flags this starts true, so the banner area reads as loading before
    // any banner fetch has run.
    private val bannerLoading = MutableStateFlow(true)
    val isBannerLoading: StateFlow<Boolean> = bannerLoading.asStateFlow()
    private val mutableSearchResult = MutableStateFlow(SearchShowcaseModel())
    val searchShowcase: StateFlow<SearchShowcaseModel> = mutableSearchResult.asStateFlow()
    private val recommendedLoading = MutableStateFlow(false)
    private val mutableSelectedPage = MutableStateFlow(0)
    val selectedPage: StateFlow<Int> = mutableSelectedPage.asStateFlow()

    // ── Selection ─────────────────────────────────────────────────────
    private val selectedItemState = MutableStateFlow<CinePlusItem?>(null)
    /** The item the banner and the detail screen show. */
    val featuredItem: StateFlow<CinePlusItem?> = selectedItemState.asStateFlow()
    private val imageUrlState = MutableStateFlow("")
    private val mutableSelectedIndex = MutableStateFlow(0)
    val selectedIndex: StateFlow<Int> = mutableSelectedIndex.asStateFlow()

    // ── Trailer and preview player ────────────────────────────────────
    private val trailersState = MutableStateFlow<List<Trailer>?>(null)
    private val trailer = MutableStateFlow<Trailer?>(null)
    val selectedTrailer: StateFlow<Trailer?> = trailer.asStateFlow()
    private val trailerVisibleState = MutableStateFlow(false)
    val trailerVisible: StateFlow<Boolean> = trailerVisibleState.asStateFlow()
    private val mutableExoPlayer = MutableStateFlow<ExoPlayer?>(null)
    // Null while no player is attached, so every collector must handle the null case.
    val exoPlayer: StateFlow<ExoPlayer?> = mutableExoPlayer.asStateFlow()
    private val bufferingFlow = MutableStateFlow(false)
    val bufferingState: StateFlow<Boolean> = bufferingFlow.asStateFlow()
    private val mutableIsMuted = MutableStateFlow(false)
    val isMuted: StateFlow<Boolean> = mutableIsMuted.asStateFlow()
    private var fullscreen = MutableStateFlow(false)
    val isFullscreen: StateFlow<Boolean> = fullscreen.asStateFlow()
    private var pendingCallback: (() -> Unit)? = null
    /** Called on a player error of the preview player; null drops them. */
    var handlePlayerError: (() -> Unit)? = null

    // ── Player (media info, DRM, film strip) ──────────────────────────
    private val currentMediaItem = MutableStateFlow<MediaItem?>(null)
    val mediaItem: StateFlow<MediaItem?> = currentMediaItem.asStateFlow()
    private val mutableMediaInfo = MutableStateFlow<MediaInfoModel?>(null)
    val mediaInfo: StateFlow<MediaInfoModel?> = mutableMediaInfo.asStateFlow()
    private val mediaInfoLoading = MutableStateFlow(false)
    /** True while the media info of the player's item loads. */
    val isLoading: StateFlow<Boolean> = mediaInfoLoading.asStateFlow()
    private val trailerPlayback = MutableStateFlow(false)
    /** True when the player plays the trailer that setTrailer chose rather than the item. */
    val isTrailer: StateFlow<Boolean> = trailerPlayback.asStateFlow()
    private val seasonIndexFlow = MutableStateFlow(0)
    val selectedSeasonIndex: StateFlow<Int> = seasonIndexFlow.asStateFlow()
    private val episodeIndexFlow = MutableStateFlow(0)
    val selectedEpisodeIndex: StateFlow<Int> = episodeIndexFlow.asStateFlow()
    private val seasonNameFlow = MutableStateFlow("")
    val selectedSeasonName: StateFlow<String> = seasonNameFlow.asStateFlow()
    private val navigatedFromHome = MutableStateFlow(false)
    private val isOnPip = MutableStateFlow(false)
    private val watchHistoryItemFlow = MutableStateFlow<ItemDomain?>(null)
    /** The continue-watching item whose detail is open and whose position the player saves. */
    val contentDetails: StateFlow<ItemDomain?> = watchHistoryItemFlow.asStateFlow()
    private val mutableSubtitles = MutableStateFlow<List<MediaSubtitle>>(emptyList())
    val subtitles: StateFlow<List<MediaSubtitle>> = mutableSubtitles.asStateFlow()
    private val seekPositionFlow = MutableStateFlow(0L)
    /** Where the next playback starts, in ms. */
    val seekPosition: StateFlow<Long> = seekPositionFlow.asStateFlow()
    private val filmStrips = MutableStateFlow<List<FilmStripBitmapImage>>(emptyList())
    val filmStripImages: StateFlow<List<FilmStripBitmapImage>> = filmStrips.asStateFlow()
    private val filmStripEndTime = MutableStateFlow(0)
    /** The film strip's end time in seconds. */
    val filmStripDuration: StateFlow<Int> = filmStripEndTime.asStateFlow()
    val drmToken = MutableStateFlow<String?>(null)
    /** The DRM token of the last licence request, null until one succeeded. */
    fun getDrmTokenState(): StateFlow<String?> = drmToken
    private val drmLoading = MutableStateFlow(false)
    private val fingerprintDuration = MutableStateFlow(0)
    val fingerPrintDuration: StateFlow<Int> = fingerprintDuration.asStateFlow()
    private val fingerprintInterval = MutableStateFlow(0)
    val fingerPrintInterval: StateFlow<Int> = fingerprintInterval.asStateFlow()
    private val deviceIdFlow = MutableStateFlow("")
    val deviceId: StateFlow<String> = deviceIdFlow.asStateFlow()
    private val watermarkFlow = MutableStateFlow("")
    val watermark: StateFlow<String> = watermarkFlow.asStateFlow()
    private val resourcesBaseUrl = MutableStateFlow("")
    val resourcesUrl: StateFlow<String> = resourcesBaseUrl.asStateFlow()
    private val trpBaseUrl = MutableStateFlow("")
    val lastPosition = MutableStateFlow(0)
    // This FocusRequester is held in a flow, so storing a new instance reaches collectors.
    // firstFocusRequester below is fixed for the lifetime of this ViewModel.
    private val focusRequester = MutableStateFlow(FocusRequester())
    val firstFocusRequester = FocusRequester()

    // ── Watch history and my list ─────────────────────────────────────
    private val mutableWatchHistory = MutableStateFlow<List<WatchHistoryModel>>(emptyList())
    private val mutableSportsHistory = MutableStateFlow<List<SportsWatchHistoryModel>>(emptyList())
    val sportsHistory: StateFlow<List<SportsWatchHistoryModel>> = mutableSportsHistory.asStateFlow()
    // The liveData block starts only when the LiveData gains an active observer. Each time it
    // does, it forwards whatever watchHistoryUseCase.load() emits.
    val watchHistory: LiveData<List<WatchHistoryModel>> = liveData { emitSource(watchHistoryUseCase.load()) }
    private val inMyListFlow = MutableStateFlow(false)
    /** True when the item last checked with checkIfInMyList is in my list. */
    val isInMyList: StateFlow<Boolean> = inMyListFlow.asStateFlow()
    private val myList = MutableStateFlow<List<MyListModel>>(emptyList())
    val myListItems: StateFlow<List<MyListModel>> = myList.asStateFlow()
    private val isAddingToListState = MutableStateFlow(false)
    val isAddingToList: StateFlow<Boolean> = isAddingToListState.asStateFlow()
    // Only one my-list job runs at a time.
    private var loadJob: Job? = null

    // Read once at construction.
    private val appKey: String = appUseCase.getAppKey()
    /** The app's version, shown on the splash as v<pid>-<url>. */
    val currentPid: String
        get() = appKey
    var currentUrl: String = appUseCase.getCurrentUrl()
        private set

    private val splashMediaFlow = MutableStateFlow<SplashMedia?>(null)
    // Null until splash media has been chosen. Consumers should treat null as nothing to show.
    val splashMedia: StateFlow<SplashMedia?> = splashMediaFlow.asStateFlow()

    // Runs after the flows above are set up.
    init {
        applySession()
        // The splash load starts before the defaults load, which is also the order in which the
        // two requests are issued.
        fetchSplashBackground()
        loadDefaults()
        analyticsManager.setUserId(appUseCase.getUserId())
    }

    /** Hands the session's token and subscriber to the shared network layer. */
    private fun applySession() {
        configService.setToken(appUseCase.getAccessToken())
        configService.setConfigEntity(
            ConfigEntity(
                appUseCase.getResellerId(),
                appUseCase.getUsername(),
                appUseCase.getDeviceId(),
                appUseCase.getUsername(),
                // The wallet's path names the reseller; the session's claims give its id.
                appUseCase.getResellerId().toString(),
            )
        )
    }

    private fun loadDefaults() {
        // The sports watch history saved in Room, read back for DaltaLin's continue-watching row.
        viewModelScope.launch { sportsWatchHistoryUseCase.load().asFlow().collect(SportsWatchHistoryCollector(this@CinePlusViewModel)) }
        viewModelScope.launch {
            dataStoreManager.muteState.collect { muted ->
                mutableIsMuted.value = muted
                applyMuteToPlayer()
            }
        }
    }

    // ── Splash, watermark, fingerprint ────────────────────────────────

    private fun fetchSplashBackground() {
        viewModelScope.launch {
            getSplashUseCase.getSplashData().onSuccess { splashData ->
                // Only an image the server names is shown; anything else falls back to the default
                // splash, which waits 5 seconds.
                val image = splashData?.image
                splashMediaFlow.value = if (!image.isNullOrBlank()) {
                    SplashMedia(image, if (isVideoUrl(image)) "video" else "image", 0)
                } else {
                    SplashMedia("", "default", 5)
                }
            }.onFailure {
                splashMediaFlow.value = SplashMedia("", "default", 5)
            }
        }
    }

    private fun isVideoUrl(url: String): Boolean {
        val path = Uri.parse(url).path.orEmpty()
        return path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".mpd")
    }

    private fun getWatermarkImage() {
        viewModelScope.launch {
            watermarkUseCase("cineplus-watermark").onSuccess { watermark ->
                watermark?.image?.takeIf { it.isNotEmpty() }?.let { watermarkFlow.value = it }
            }.onFailure {
                errorFlow.value = true
                // ApiException keeps the server response code and prefixes its info with
                // "Watermark:"; any other failure gets the fixed code 1417 and a generic text.
                // Both routes point to the splash screen.
                mutableErrorMessage.value = errorOf(it, "Watermark")
            }
        }
    }

    private fun getFingerPrint() {
        viewModelScope.launch {
            getFingerPrintUseCase().onSuccess { result ->
                // duration, interval and the device id are only written on success; a failure
                // leaves their earlier values in place.
                fingerprintDuration.value = result.duration ?: 0
                fingerprintInterval.value = result.interval ?: 0
                deviceIdFlow.value = appUseCase.getDeviceId()
            }.onFailure {
                errorFlow.value = true
                mutableErrorMessage.value = errorOf(it, "Fingerprint")
            }
        }
    }

    /**
     * An ApiException keeps its response code and info (after the prefix); any other failure gets
     * the fixed code 1417 and a generic text. Both point back to the splash route.
     */
    private fun errorOf(throwable: Throwable, prefix: String): ErrorMessage =
        if (throwable is ApiException) {
            ErrorMessage(throwable.responseCode, "$prefix: ${throwable.info}", Screen.Splash.route)
        } else {
            ErrorMessage(1417, "Something went wrong, please try again or report an issue.", Screen.Splash.route)
        }

    private fun logTrpSetupFailed() {
        logEvent(
            "trp_initialization",
            mapOf(
                "item_name" to "trpSetup",
                "device_id" to appUseCase.getDeviceId(),
                "action_name" to "Failed"
            )
        )
    }

    // Returns true when the BTBN config was loaded without error.
    suspend fun fetchBtbn(): Boolean {
        return try {
            val baseUrl = appUseCase.getBaseUrl()
            // The base URL must be applied before the BTBN request below, so that the request goes
            // to the current host.
            getBaseUrlUseCase.updateBaseUrl(baseUrl)
            stbLauncherConfig.init("", "np.com.nettv.auth.service.AuthService")
            // The BTBN call runs on the IO dispatcher, keeping network work off the caller's
            // thread.
            val result = withContext(Dispatchers.IO) {
                getBtbnUseCase(BtbnEntity(appUseCase.getDeviceId()))
            }
            result.onSuccess {
                btbnFlow.value = it
                btbnError.value = false
            }
            result.onFailure {
                btbnError.value = true
                btbnSuccess.value = false
                mutableErrorMessage.value = if (it is ApiException) {
                    ErrorMessage(it.responseCode, it.info, Screen.Splash.route)
                } else {
                    // Failures that are not ApiException have no server code, so they get the
                    // fixed code 1417 and a generic message.
                    ErrorMessage(1417, "Something went wrong, please try again or report an issue.", Screen.Splash.route)
                }
            }
            // Loading is cleared on success and on failure alike. The return value is the inverse
            // of the error flag, so it is true only when onSuccess ran.
            btbnLoading.value = false
            !btbnError.value
        } catch (e: Exception) {
            // Exceptions thrown outside the returned Result, such as from getBaseUrl, land here.
            // They set the error flag but leave the error message as it was.
            btbnLoading.value = false
            btbnError.value = true
            false
        }
    }

    /** The error screen's retry: asks service discovery again. */
    fun retry() {
        // Set before the launch, so the UI sees the retry before the result arrives.
        btbnLoading.value = true
        viewModelScope.launch {
            btbnSuccess.value = fetchBtbn()
        }
    }

    // ── Categories ────────────────────────────────────────────────────

    /**
     * Nothing runs while service discovery has not answered. A service named "resources" sets the
     * base URL and the session, then loads positions, the first page of categories and the special
     * rows; "trp" only stores its base URL.
     */
    fun fetchPublicCategories() {
        btbnEvents.value?.services?.forEach { service ->
            if (service.name == "resources") {
                resourcesBaseUrl.value = service.baseURL
                getBaseUrlUseCase.updateBaseUrl(service.baseURL)
                // The token and config entity are set before the coroutine starts, so every loader
                // below already sees the new base URL and subscriber config.
                applySession()
                getWatermarkImage()
                getFingerPrint()
                viewModelScope.launch {
                    fetchContinueWatchingPosition()
                    resetPagination()
                    fetchCinePlusCategoriesPage(1, false)
                    fetchCinePlusSpecialRows()
                    // Any exception from the launcher's channels is logged under the "Channels"
                    // tag and swallowed, so a failure here does not cancel the loading already
                    // done.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            contentUpdater.updateContent(loadedCategories.value)
                        } catch (e: Exception) {
                            Log.w("Channels", e.toString())
                        }
                    }
                }
            } else if (service.name == "trp") {
                trpBaseUrl.value = service.baseURL
            }
        }
    }

    private fun resetPagination() {
        lastRequestedPage = null
        lastFailedPage = null
        currentPage.value = 1
        maxPages.value = 1
        allPagesLoaded.value = false
    }

    // Falls back when stb_position is missing or negative.
    private fun resolveStbPosition(position: PositionData?, defaultValue: Int): Int {
        val resolved = position?.stbPosition ?: return defaultValue
        if (resolved < 0) {
            return defaultValue
        }
        return resolved
    }

    private suspend fun fetchContinueWatchingPosition() {
        getCinePlusCategoryPositionsConfig()
            .onSuccess {
                mutableContinueWatchingPosition.value = resolveStbPosition(it.continueWatching, 1)
                mutableTrendingPosition.value = resolveStbPosition(it.recommendation, 0)
                mutableHomeContentPosition.value = resolveStbPosition(it.topContents, 0)
                mutableTournamentsPosition.value = resolveStbPosition(it.tournaments, 5)
            }
            .onFailure {
                // Fall back to the default positions when the config cannot be loaded.
                mutableContinueWatchingPosition.value = 1
                mutableTrendingPosition.value = 0
                mutableHomeContentPosition.value = 0
                mutableTournamentsPosition.value = 5
            }
    }

    private suspend fun fetchCinePlusCategoriesPage(page: Int, isPagination: Boolean): Boolean {
        // The page-loading flag is raised only for follow-up pages; a first load leaves it
        // untouched, and the finally block mirrors that.
        if (isPagination) isLoadingMoreState.value = true
        return try {
            when (val response = getCinePlusCategoriesUseCase(page, 11, 5)) {
                is CinePlusResult.Success -> {
                    val newItems = response.data.map { ContentMappers.cinePlusCategoryToRow(it) }
                    // A follow-up page appends to the loaded categories; a first load replaces
                    // them.
                    val existing = if (isPagination) loadedCategories.value.orEmpty() else emptyList()
                    loadedCategories.value = existing + newItems
                    rebuildHomeContent()
                    categoriesError.value = false
                    val meta = response.pagination
                    // Without pagination metadata the requested page is kept and the result counts
                    // as a single page.
                    val actualPage = meta?.currentPage ?: page
                    val actualMaxPages = meta?.lastPage ?: 1
                    currentPage.value = actualPage
                    maxPages.value = actualMaxPages
                    allPagesLoaded.value = actualPage >= actualMaxPages || response.data.isEmpty()
                    if (isPagination) lastFailedPage = null
                    true
                }

                is CinePlusResult.ComingSoon -> {
                    if (isPagination) lastFailedPage = page
                    else categoriesError.value = true
                    mutableErrorMessage.value = ErrorMessage(217, response.message.description.orEmpty(), Screen.Splash.route)
                    false
                }

                is CinePlusResult.Error -> {
                    if (isPagination) lastFailedPage = page
                    else categoriesError.value = true
                    mutableErrorMessage.value = ErrorMessage(response.code, response.message, Screen.Splash.route)
                    false
                }
            }
        } catch (e: Exception) {
            // A thrown exception on a follow-up page only records the page number and keeps the
            // loaded categories.
            if (isPagination) lastFailedPage = page
            else {
                categoriesError.value = true
                mutableErrorMessage.value = ErrorMessage(1417, "Something went wrong, please try again or report an issue.", Screen.Splash.route)
            }
            false
        } finally {
            mutableShowLoader.value = false
            if (isPagination) {
                lastRequestedPage = null
                isLoadingMoreState.value = false
            }
        }
    }

    fun loadMoreCategories() {
        val nextPage = currentPage.value + 1
        if (isLoadingMoreState.value || allPagesLoaded.value) {
            return
        }
        // Skip a page that is already requested or has failed before
        if (lastRequestedPage == nextPage || lastFailedPage == nextPage) {
            return
        }
        if (nextPage > maxPages.value) {
            allPagesLoaded.value = true
            return
        }
        // Set before launching so repeated calls, such as several scroll events in a row, cannot
        // start a second request for the same page.
        lastRequestedPage = nextPage
        isLoadingMoreState.value = true
        viewModelScope.launch {
            fetchCinePlusCategoriesPage(nextPage, true)
        }
    }

    /**
     * Top contents and recommendations are loaded one after the other, and a failure in either
     * only empties that row.
     */
    private suspend fun fetchCinePlusSpecialRows() {
        val top = fetchSpecialRows { getCinePlusTopContentUseCase(1, 11, 5, null) }
        val recommended = fetchSpecialRows { getCinePlusRecommendedContentUseCase(1, 11, 5, null) }
        // Both flows are assigned before rebuildHomeContent runs, so it reads the new top and
        // recommended rows together.
        topContentCategories.value = top
        recommendedCategories.value = recommended
        rebuildHomeContent()
    }

    /**
     * ComingSoon, Error and any thrown Exception all give an empty list, so one bad row never stops
     * the others.
     */
    private suspend fun fetchSpecialRows(load: suspend () -> CinePlusResult): List<Category> {
        return try {
            when (val result = load()) {
                is CinePlusResult.Success -> result.data.map { ContentMappers.cinePlusCategoryToRow(it) }
                is CinePlusResult.ComingSoon -> emptyList()
                is CinePlusResult.Error -> emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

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

    /**
     * Nothing is published until categories have arrived, so calls made earlier are dropped. Top
     * and recommended rows are filtered out of the regular rows so they appear once, at their
     * slots.
     */
    fun rebuildHomeContent() {
        val categories = loadedCategories.value ?: return
        val regularRows = categories.filterNot {
            isTopContentsCategory(it) || isRecommendationCategory(it)
        }
        val positioned = mutableListOf<PositionedCategory>()
        // All top rows share the home-content slot and take order 0, 1, 2…, below the 100 used for
        // recommended rows and the 200 used for continue watching.
        topContentCategories.value.forEachIndexed { order, category ->
            positioned += PositionedCategory(category, mutableHomeContentPosition.value, order)
        }
        recommendedCategories.value.forEachIndexed { index, category ->
            positioned += PositionedCategory(category, mutableTrendingPosition.value, 100 + index)
        }
        // The continue-watching row is added only when there is history, so an empty history
        // leaves no empty row.
        if (mutableWatchHistory.value.isNotEmpty()) {
            val watchData = WatchHistoryData(watchHistoryModels = mutableWatchHistory.value)
            positioned += PositionedCategory(ContentMappers.watchHistoryToRow(watchData), mutableContinueWatchingPosition.value, 200)
        }
        mutableCategories.value = mergeCategories(regularRows, positioned)
    }

    // Inserts the promoted categories at their configured positions between the main ones.
    private fun mergeCategories(main: List<Category>, promoted: List<PositionedCategory>): List<Category> {
        if (promoted.isEmpty()) return main
        // Sorting by position, then order, fixes the final layout. For equal positions, the lower
        // order comes first and the later one lands one index further on.
        val sorted = promoted.sortedWith(TieBreakComparator(ValueComparator()))
        val result = mutableListOf<Category>()
        var mainIndex = 0
        var promotedIndex = 0
        // Example: main [A, B, C] and promoted P1 and P2, both at position 1 with orders 0 and 1,
        // give [A, P1, P2, B, C]. A position is checked against result.size, which counts promoted
        // items already placed.
        while (mainIndex < main.size || promotedIndex < sorted.size) {
            var added = false
            // A position of zero or less is placed before any main item.
            while (promotedIndex < sorted.size && sorted[promotedIndex].position <= result.size) {
                result.add(sorted[promotedIndex].category)
                promotedIndex++
                added = true
            }
            if (!added && mainIndex < main.size) {
                result.add(main[mainIndex])
                mainIndex++
            } else if (!added && promotedIndex < sorted.size) {
                result.add(sorted[promotedIndex].category)
                promotedIndex++
            }
        }
        return result
    }

    fun setWatchHistory(items: List<WatchHistoryModel>) {
        mutableWatchHistory.value = items
        rebuildHomeContent()
    }

    /**
     * Replaces the whole list. Entries are not merged.
     */
    fun setSportsHistory(list: List<SportsWatchHistoryModel>) {
        mutableSportsHistory.value = list
    }

    fun setPreviousCategorySize(size: Int) {
        mutablePreviousCategorySize.value = size
    }

    fun setTopLoading(loading: Boolean) {
        topLoadingFlow.value = loading
    }

    fun setSelectedPage(page: Int) {
        mutableSelectedPage.value = page
    }

    // ── Subscriber, subscription, banners, wishlist, search ───────────

    fun fetchSubscriberDetails() {
        viewModelScope.launch {
            getSubscriberDetailUseCase().fold(
                onSuccess = { data -> mutableSubscriberDetail.value = data },
                onFailure = { e ->
                    errorFlow.value = true
                    mutableErrorMessage.value = errorOf(e, "SubscriberDetails")
                }
            )
        }
    }

    fun fetchSubscriptionInfo() {
        viewModelScope.launch {
            getSubscriptionInfoUseCase().fold(
                onSuccess = { data -> mutableSubscriptionInfo.value = data },
                onFailure = { e ->
                    errorFlow.value = true
                    mutableErrorMessage.value = errorOf(e, "SubscriptionInfo")
                }
            )
        }
    }

    fun getSubscriberDetail(): StateFlow<SubscriberDetailModel?> = mutableSubscriberDetail.asStateFlow()

    fun getSubscriptionInfo(): StateFlow<SubscriptionInfoModel?> = mutableSubscriptionInfo.asStateFlow()

    fun fetchFeaturedBanner() {
        viewModelScope.launch {
            // On failure the banner list is left unchanged, so the previous banner items stay
            // visible.
            getFeaturedBannerUseCase().onSuccess { bannersFlow.value = it }
            bannerLoading.value = false
        }
    }

    fun setBannerLoading(loading: Boolean) {
        bannerLoading.value = loading
    }

    fun fetchWishlist() {
        viewModelScope.launch {
            wishlistUseCase().fold(
                onSuccess = { data -> processMyList(toMyListModel(data)) },
                onFailure = { e ->
                    // A 204 asks once more on the IO dispatcher. Other API errors leave the list as
                    // it was, while non-API failures clear it to empty.
                    if (e is ApiException) {
                        if (e.responseCode == 204) {
                            withContext(Dispatchers.IO) {
                                wishlistUseCase().onSuccess { processMyList(toMyListModel(it)) }
                            }
                        }
                    } else {
                        processMyList(emptyList())
                    }
                }
            )
        }
    }

    fun loadSearchShowcase() {
        viewModelScope.launch {
            // Only a successful result updates the search showcase. On failure the previous value
            // stays.
            getSearchShowcaseUseCase().onSuccess { mutableSearchResult.value = it }
        }
    }

    /** True while a deep link's detail loads; the drawer waits for it. */
    fun isRecommendedLoading(): StateFlow<Boolean> = recommendedLoading.asStateFlow()

    fun setRecommendedLoading(loading: Boolean) {
        recommendedLoading.value = loading
    }

    // ── Selection ─────────────────────────────────────────────────────

    fun selectItem(cinePlusItem: CinePlusItem) {
        selectedItemState.value = cinePlusItem
    }

    fun setItemImageUrl(itemImageUrl: String) {
        imageUrlState.value = itemImageUrl
    }

    /** The poster of the selected item. */
    fun getItemImageUrl(): StateFlow<String> = imageUrlState.asStateFlow()

    fun setSelectedIndex(value: Int) {
        mutableSelectedIndex.value = value
    }

    fun getFocusRequester(): StateFlow<FocusRequester> = focusRequester.asStateFlow()

    // A row stays hidden until it first shows, then is dimmed unless it is the active row.
    fun getRowAlpha(activeRowIndex: Int, rowIndex: Int, isVisible: Boolean): Float = when {
        !isVisible -> 0f
        activeRowIndex == rowIndex -> 1f
        else -> 0.5f
    }

    fun requestFocus() {
        focusRequester.value.requestFocus()
    }

    // Helper to join list or return fallback
    fun formatGenres(list: List<String>?, fallback: String): String {
        // Only a null list yields the fallback. An empty list joins to an empty string.
        return list?.joinToString(", ") ?: fallback
    }

    // Url of the only thumbnail of the given ratio; falls back when none or several match
    fun getThumbnailUrl(thumbnails: List<ImageVariant>, ratio: ThumbnailType): String {
        return thumbnails.singleOrNull { it.type == ratio.value }?.url ?: "Default url"
    }

    fun logEvent(eventName: String, params: Map<String, String> = emptyMap()) {
        analyticsManager.logEvent(eventName, params)
    }

    // ── My list ───────────────────────────────────────────────────────

    internal fun processMyList(list: List<MyListModel>) {
        myList.value = list.toList()
    }

    /**
     * Puts back ("add") or takes out ("remove") an item after a server answer; the match is by
     * slug, so only an item with a slug is moved.
     */
    internal fun processMyListItem(myListModel: MyListModel?, mutableList: MutableList<MyListModel>, type: String) {
        if (myListModel != null) {
            if (type == "remove") {
                mutableList.removeAll { it.slug == myListModel.slug }
            } else if (mutableList.none { it.slug == myListModel.slug }) {
                mutableList.add(myListModel)
            }
            processMyList(mutableList)
        }
    }

    fun addToMyList(item: MyListModel, onMessageReceived: (String) -> Unit) {
        isAddingToListState.value = true
        val list = myList.value.toMutableList()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            addToMyList(list, item, onMessageReceived)
            inMyListFlow.value = myList.value.any { it.slug == item.slug }
            isAddingToListState.value = false
        }
    }

    fun removeFromMyListById(itemId: String, onMessageReceived: (String) -> Unit) {
        // The list and the matched item are captured before the coroutine starts. itemToRemove is
        // null when no entry has this slug.
        val currentList = myList.value
        val itemToRemove = currentList.firstOrNull { it.slug == itemId }
        val mutableList = currentList.toMutableList()
        loadJob?.cancel()
        isAddingToListState.value = false
        loadJob = viewModelScope.launch {
            removeFromMyListById(itemToRemove, mutableList, itemToRemove?.id ?: itemId, onMessageReceived)
            inMyListFlow.value = myList.value.any { it.slug == itemId }
        }
    }

    fun checkIfInMyList(showId: String) {
        // The flag ends true only when myList holds an entry whose slug equals showId.
        inMyListFlow.value = myList.value.any { it.slug == showId }
    }

    // ── Watch history ─────────────────────────────────────────────────

    suspend fun getPlaybackPosition(slug: String): Long = watchHistoryUseCase.getPlaybackPosition(slug)

    suspend fun getWatchedPosition(slug: String): Long = sportsWatchHistoryUseCase.getWatchedPosition(slug)

    fun loadWatchDuration(item: MediaItem?) {
        viewModelScope.launch { loadWatchDurationForMediaItem(item) }
    }

    fun saveToWatchHistory(data: Map<String, Any>) {
        viewModelScope.launch { saveToWatchHistoryTask(data = data) }
    }

    fun saveToSportsWatchHistory(data: Map<String, Any>) {
        viewModelScope.launch { saveToSportsWatchHistoryTask(data = data) }
    }

    fun removeFromWatchHistory(id: String) {
        viewModelScope.launch { watchHistoryUseCase.removeWatchHistory(id) }
    }

    fun removeFromSportsWatchHistory(slug: String) {
        viewModelScope.launch { sportsWatchHistoryUseCase.remove(slug) }
    }

    // ── Trailer and preview player ────────────────────────────────────

    fun getTrailers(): StateFlow<List<Trailer>?> = trailersState.asStateFlow()

    fun clearTrailers() {
        trailersState.value = null
    }

    fun setTrailer(it: Trailer?) {
        trailer.value = it
        trailerPlayback.value = it != null
    }

    /** The player closed: the trailer it may have played is done. */
    fun notifyPlayerClosed() {
        trailer.value = null
        trailerPlayback.value = false
    }

    fun setNavigatedFromHome(fromHome: Boolean) {
        navigatedFromHome.value = fromHome
    }

    fun setIsOnPip(onPip: Boolean) {
        isOnPip.value = onPip
    }

    fun setWatchHistoryItem(item: ItemDomain) {
        watchHistoryItemFlow.value = item
    }

    fun loadContentTrailer(slug: String) {
        viewModelScope.launch {
            getCinePlusContentTrailerUseCase(slug)
                .onSuccess { list ->
                    val release = list.firstOrNull()?.optional?.releases?.firstOrNull()?.url
                    if (release != null) {
                        // Lionsgate trailers need a DRM token fetched before playback; other
                        // trailers are configured as Widevine with the release url.
                        if (currentMediaItem.value?.provider?.name?.contains("lionsgate", true) == true) {
                            fetchDrm("lionsgate", release, list.first().protectionScheme, {
                                setFullscreen(false)
                                trailersState.value = list
                            }, {
                                setFullscreen(false)
                                trailersState.value = null
                            })
                        } else {
                            DrmConfig.setDrmConfig(MediaDrmConfiguration(release, "", DrmProtectionScheme.WIDEVINE))
                            setFullscreen(false)
                            trailersState.value = list
                        }
                    } else {
                        // An empty result is kept as an empty list, while failures store null, so
                        // observers can tell "no trailers" apart from "request failed".
                        trailersState.value = list
                    }
                }
                .onFailure { trailersState.value = null }
        }
    }

    fun initializePlayer(context: Context) {
        // Builds at most one player per ViewModel. Later calls are no-ops even with a different
        // context.
        if (mutableExoPlayer.value == null) {
            // Decoder fallback lets the renderer try another decoder when the preferred one fails
            // to initialise.
            val renderersFactory = DefaultRenderersFactory(context).setEnableDecoderFallback(true)
            val player = ExoPlayer.Builder(context, renderersFactory).build()
            player.prepare()
            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    bufferingFlow.value = state == Player.STATE_BUFFERING
                    trailerVisibleState.value = state == Player.STATE_READY
                    // Runs the pending callback once when the player reaches the end.
                    if (state == Player.STATE_ENDED) {
                        pendingCallback?.invoke()
                        pendingCallback = null
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    trailerVisibleState.value = false
                    // The handler is nullable. When none is set, player errors are dropped.
                    handlePlayerError?.invoke()
                }
            })
            mutableExoPlayer.value = player
            applyMuteToPlayer()
        }
    }

    /**
     * Each call replaces pendingCallback, so a caller already waiting here is not resumed through
     * the callback once a later call has replaced it.
     */
    suspend fun waitForResume() = suspendCoroutine<Unit> { cont ->
        pendingCallback = { cont.resume(Unit) }
    }

    fun playVideo(videoUrl: String, config: MediaDrmConfiguration?) {
        // Does nothing when no player exists.
        mutableExoPlayer.value?.apply {
            setMediaSource(createMediaSource(videoUrl, config))
            prepare()
            playWhenReady = true
            play()
        }
    }

    fun pausePlayer() {
        mutableExoPlayer.value?.pause()
        trailerVisibleState.value = false
    }

    fun releasePlayer() {
        // The reference is cleared after release so nothing reuses a released player.
        mutableExoPlayer.value?.release()
        mutableExoPlayer.value = null
        trailerVisibleState.value = false
    }

    fun setMuted(muted: Boolean) {
        mutableIsMuted.value = muted
        applyMuteToPlayer()
    }

    fun toggleMuteState() {
        viewModelScope.launch {
            // The new state is saved before the flow changes and the player is updated.
            val newState = !mutableIsMuted.value
            dataStoreManager.saveMuteState(newState)
            mutableIsMuted.value = newState
            applyMuteToPlayer()
        }
    }

    private fun applyMuteToPlayer() {
        mutableExoPlayer.value?.volume = if (mutableIsMuted.value) 0f else 1f
    }

    private fun createMediaSource(url: String, mediaDrmConfig: MediaDrmConfiguration?): MediaSource {
        val dataSourceFactory = DefaultHttpDataSource.Factory()
        val builder = androidx.media3.common.MediaItem.Builder().setUri(url)
        // Schemes other than Widevine get no DRM configuration on the item.
        if (mediaDrmConfig != null && mediaDrmConfig.protectionScheme == DrmProtectionScheme.WIDEVINE) {
            builder.setDrmConfiguration(
                androidx.media3.common.MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(mediaDrmConfig.licenseUrl)
                    .build()
            )
        }
        val mediaItem = builder.build()
        val provider = createDrmProvider()
        // The type is taken from the path suffix, so a query string does not affect it.
        return if (Uri.parse(url).path?.endsWith(".m3u8") == true) {
            val hlsFactory = HlsMediaSource.Factory(dataSourceFactory)
            if (provider != null) hlsFactory.setDrmSessionManagerProvider(provider)
            hlsFactory.createMediaSource(mediaItem)
        } else {
            val factory = DefaultMediaSourceFactory(dataSourceFactory)
            if (provider != null) factory.setDrmSessionManagerProvider(provider)
            factory.createMediaSource(mediaItem)
        }
    }

    private fun createDrmProvider(): DrmSessionManagerProvider? {
        val drmConfig = DrmConfig.drmConfig ?: return null
        if (drmConfig.protectionScheme != DrmProtectionScheme.WIDEVINE) return null
        // The provider lambda returns this one session manager instance on every call.
        val widevineDrmSessionManager = DrmConfig.buildDrmSessionManager()
        // MODE_PLAYBACK with a null key set id means licenses are requested online rather than
        // restored from an offline key.
        widevineDrmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, null)
        return DrmSessionManagerProvider { widevineDrmSessionManager }
    }

    fun setFullscreen(isFull: Boolean) {
        fullscreen.value = isFull
    }

    // ── Player ────────────────────────────────────────────────────────

    fun setMediaItem(value: MediaItem) {
        currentMediaItem.value = value
    }

    fun setSeekPosition(position: Long) {
        seekPositionFlow.value = position
    }

    fun hideDialog() {
        mutableDialogVisible.value = false
    }

    fun launchPlayer(context: Context) {
        val configs = TrpConfigs(
            trpBaseUrl.value,
            resourcesBaseUrl.value,
            appUseCase.getResellerId(),
            appUseCase.getUsername(),
            appUseCase.getDeviceId(),
            appUseCase.getAccessToken()
        )
        // The trailing lambda reports a setup failure for the new player.
        ContentTracker.createNewPlayer(context, "custom", configs) {
            logTrpSetupFailed()
        }
    }

    /**
     * Loads media info for url, fills subtitles and the film strip, then sets up Widevine DRM when
     * the stream needs it. It suspends in the caller's scope and reports the result through
     * onSuccess or onError.
     */
    suspend fun fetchMediaInfo(url: String?, onSuccess: () -> Unit, onError: () -> Unit) {
        // A null url returns before any request, and neither callback is called.
        if (url == null) return
        val provider = currentMediaItem.value?.provider?.name ?: ""
        mediaInfoLoading.value = true
        mediaInfoUseCase(id = url, provider = provider).onSuccess { model ->
            mutableMediaInfo.value = model
            mediaInfoLoading.value = false
            setSubtitles(model.subtitles ?: emptyList())
            fetchFilmStrip(url)
            if (model.protectionScheme?.uppercase() == "WIDEVINE") {
                // Lionsgate needs its DRM token first; other providers use the play URL's
                // licence directly.
                if (provider.equals("lionsgate", ignoreCase = true)) {
                    fetchDrm("lionsgate", url, model.protectionScheme.orEmpty(), onSuccess, onError)
                } else {
                    DrmConfig.setDrmConfig(MediaDrmConfiguration(model.playUrl.orEmpty(), "", DrmProtectionScheme.WIDEVINE))
                    onSuccess()
                }
            } else {
                onSuccess()
            }
        }.onFailure { throwable ->
            mediaInfoLoading.value = false
            // An ApiException keeps its response code; 204 is shown as "No content found".
            mutablePlaybackErrorMessage.value = if (throwable is ApiException) {
                ErrorMessage(
                    throwable.responseCode,
                    if (throwable.responseCode == 204) "No content found" else "MediaInfo: ${throwable.info}",
                    Screen.Splash.route
                )
            } else {
                errorOf(throwable, "MediaInfo")
            }
            mutableDialogVisible.value = true
            onError()
        }
    }

    /**
     * One subtitle per language (case-insensitive); entries with a blank URL are dropped.
     */
    private fun setSubtitles(sub: List<Subtitle>) {
        mutableSubtitles.value = sub.filterNot { it.url.isNullOrBlank() }
            .groupBy { it.language?.lowercase().orEmpty() }
            .mapNotNull { (_, entries) -> entries.firstOrNull() }
            .map { MediaSubtitle(it.url.orEmpty(), it.language.orEmpty()) }
    }

    private suspend fun fetchFilmStrip(url: String) {
        // Strips from the previous item are cleared and the end time reset before the fetch, so a
        // slow or failed request leaves no stale thumbnails.
        clearFilmStrips()
        filmStripUseCase(url, Uri.parse(url).path).onSuccess { filmStrip ->
            // An answer without thumbnails (Gson leaves the field null) gives no film strip.
            val thumbnails = decodeFilmStripThumbnails(filmStrip.thumbnails.orEmpty())
            filmStripEndTime.value = filmStrip.endTime
            filmStrips.value = thumbnails
            // FilmStripConfig is global player state, so these writes replace the thumbnails for
            // whatever plays next.
            FilmStripConfig.filmStripList = thumbnails
            FilmStripConfig.filmStripSecondsPerThumbnail =
                if (thumbnails.isEmpty()) 0.0 else filmStrip.endTime.toDouble() / thumbnails.size
        }.onFailure { clearFilmStrips() }
    }

    private fun clearFilmStrips() {
        filmStrips.value = emptyList()
        filmStripEndTime.value = 0
        FilmStripConfig.filmStripList = emptyList()
        FilmStripConfig.filmStripSecondsPerThumbnail = 0.0
    }

    /**
     * Frames keep their position in the input list as their index, so a frame that fails to decode
     * leaves a gap. Decoding runs on Dispatchers.Default because it is CPU-bound.
     */
    private suspend fun decodeFilmStripThumbnails(base64List: List<String>): List<FilmStripBitmapImage> =
        withContext(Dispatchers.Default) {
            val list = mutableListOf<FilmStripBitmapImage>()
            for (i in base64List.indices) {
                val frame = decodeFilmStripFrame(base64List[i]) ?: continue
                list.add(FilmStripBitmapImage(i, frame))
            }
            list
        }

    private fun decodeFilmStripFrame(imageString: String): Bitmap? {
        return try {
            // Malformed Base64 throws IllegalArgumentException, which turns into a null frame.
            val imageBytes = Base64.decode(imageString.substringAfter(","), Base64.DEFAULT)
            val boundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, boundsOptions)
            val options = BitmapFactory.Options().apply {
                inSampleSize = calculateInSampleSize(boundsOptions, 199, 110)
                // RGB_565 stores 2 bytes per pixel instead of 4, halving the memory of each
                // thumbnail at the cost of alpha.
                inPreferredConfig = Bitmap.Config.RGB_565
            }
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
        } catch (e: Exception) {
            null
        } catch (e: OutOfMemoryError) {
            // Frame too large to decode; it is skipped.
            null
        }
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles while both halved sides still reach the requested size, so the result is a
            // power of two.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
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
        drmService.setDrmEntity(DrmEntity(provider, pid, protectionScheme))
        viewModelScope.launch {
            drmTokenUseCase().onSuccess {
                // On success the token is published before onSuccess runs.
                drmToken.value = it.drmToken
                onSuccess()
            }.onFailure { throwable ->
                drmToken.value = null
                drmLoading.value = true
                mutablePlaybackErrorMessage.value = errorOf(throwable, "DRM")
                onError()
            }
        }
    }

    // Banner Ad
    fun fetchBannerAdInfo(onSuccess: (List<BannerAdModel>) -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            // Exactly one of the two callbacks runs for each Result.
            val result = getBannerAdsUseCase()
            result.getOrNull()?.let { onSuccess(it) }
            result.exceptionOrNull()?.let { onError(it.message.toString()) }
        }
    }

    fun toPlayListItems(episodeList: List<Episode>, mainTitle: String, number: Int?): List<PlayListItem> {
        // Running counter giving episodes 1-based positions in list order.
        var index = 0
        return episodeList.map {
            PlayListItem(
                id = it.id ?: 0,
                mediaTitle = it.name.orEmpty(),
                mediaInfo = it.description.orEmpty(),
                mediaThumbnail = "",
                slug = it.slug.orEmpty(),
                // A blank mainTitle drops display info for every item, and the counter is then
                // never advanced.
                displayInfo = if (mainTitle.isBlank()) null
                else PlaybackDisplayInfo(mainTitle, it.name, number, ++index, number != null)
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the player so it does not outlive the ViewModel.
        releasePlayer()
    }

    companion object
}
