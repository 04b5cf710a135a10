package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import id.AnalyticsManager
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.Category
import domain.CinePlusItem
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.ThumbnailX
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.media_info.MediaInfoModel
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSearchShowcaseUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme
import np.com.geniussystems.android.stb.player_compose.player.model.FilmStripBitmapImage
import np.com.geniussystems.android.stb.player_compose.player.model.MediaDrmConfiguration
import usecase.AppUseCase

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
    private val searchShowcaseUseCase: GetSearchShowcaseUseCase,
    private val analytics: AnalyticsManager
) : ViewModel() {

    /**
     * Page guards for loadMoreCinePlusCategories: one blocks a second request for a page already
     * in flight, the other stops automatic retries of a page that failed.
     */
    private var lastRequestedPage: Int? = null
    private var lastFailedPage: Int? = null

    // Job of the last add-to-my-list request; a new request cancels it
    private var loadJob: Job? = null

    private lateinit var pendingCallback: () -> Unit

    private val isRetryingState: MutableStateFlow<Boolean>

    val categories: StateFlow<List<Category>>

    val categoriesLoading: StateFlow<Boolean>

    private var isRefreshingState: MutableStateFlow<Boolean>
    val isRefreshing: StateFlow<Boolean>

    private val isLoadingMoreState: MutableStateFlow<Boolean>
    val isLoadingMore: StateFlow<Boolean>

    private val currentPageFlow: MutableStateFlow<Int>
    private val totalPagesFlow: MutableStateFlow<Int>
    private val allPagesLoadedState: MutableStateFlow<Boolean>

    val isBusy: StateFlow<Boolean>

    val itemImageUrl: StateFlow<String>

    private val selectedItemState: MutableStateFlow<CinePlusItem?>
    val selectedItemFlow: StateFlow<CinePlusItem?>

    val banners: StateFlow<List<FeaturedBannerModel>>

    val bannerVisible: StateFlow<Boolean>

    var rowIndex: StateFlow<Int>
        private set
    private var focusedIndexState: MutableStateFlow<Int>
    var focusedIndex: StateFlow<Int>
        private set

    private var descriptionTextFlow: MutableStateFlow<String>
    var descriptionText: StateFlow<String>
        private set
    private var urlState: MutableStateFlow<String>
    var url: StateFlow<String>
        private set

    private val bannerAdsPlayedState: MutableStateFlow<Boolean>
    val bannerAdsState: StateFlow<Boolean>

    private var selectedTrailerState: MutableStateFlow<Trailer?>
    var selectedTrailer: StateFlow<Trailer?>
        private set

    private val trailerLoadingState: MutableStateFlow<Boolean>
    val trailerLoading: StateFlow<Boolean>

    private val trailersState: MutableStateFlow<List<Trailer>?>
    var trailers: StateFlow<List<Trailer>?>
        private set

    private val trailerExpandedState: MutableStateFlow<Boolean>
    val trailerExpanded: StateFlow<Boolean>

    private var errorMsgState: MutableStateFlow<String>
    val errorMessage: StateFlow<String>

    private var mediaItemState: MutableStateFlow<MediaItem?>
    val mediaItem: StateFlow<MediaItem?>

    val fullscreenState: StateFlow<Boolean>

    val mediaInfo: StateFlow<MediaInfoModel?>

    val sportsWatchHistory: StateFlow<List<SportsWatchHistoryModel>>

    val filmStrips: StateFlow<List<FilmStripBitmapImage>>

    val watchDuration: StateFlow<Int>

    val lastPosition: MutableStateFlow<Int>

    val focusRequester: MutableStateFlow<FocusRequester>

    private val isAddingToListState: MutableStateFlow<Boolean>
    val isAddingToList: StateFlow<Boolean>

    private val myListState: MutableStateFlow<List<MyListModel>>
    val myListFlow: StateFlow<List<MyListModel>>

    val loadingMyList: StateFlow<Boolean>

    private val rowCount: MutableStateFlow<Int>
    val pageIndex: MutableStateFlow<Int>
    private val selectedRowIndex: MutableStateFlow<Int>
    val columnCount: MutableStateFlow<Int>
    private val selectedColumnIndex: MutableStateFlow<Int>
    private val previousRowIndex: MutableStateFlow<Int>

    private val exoPlayerState: MutableStateFlow<ExoPlayer?>
    val exoPlayer: StateFlow<ExoPlayer?>

    private val initialFocusRequester: FocusRequester

    private val playerReadyState: MutableStateFlow<Boolean>
    val playerReady: StateFlow<Boolean>

    val splashMedia: StateFlow<SplashMedia?>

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

    /**
     * Each call replaces pendingCallback, so a caller already waiting here is not resumed through
     * the callback once a later call has replaced it.
     */
    suspend fun waitForResume() = suspendCoroutine<Unit> { cont ->
        pendingCallback = { cont.resume(Unit) }
    }

    fun getCinePlusContentTrailer(slug: String) {
        viewModelScope.launch {
            contentTrailerUseCase(slug)
                .onSuccess { list ->
                    if (list.isNotEmpty()) {
                        if (list.first().optional.releases.isNotEmpty()) {
                            // Lionsgate trailers need a DRM license fetched before playback
                            if (mediaItem.value?.provider?.name?.contains("lionsgate", true) == true) {
                                // Only the first trailer and its first release are used for the
                                // license request, even when the list holds several trailers.
                                fetchDrm(
                                    "lionsgate",
                                    list.first().optional.releases[0].pid,
                                    list.first().protectionScheme,
                                    {
                                        setFullscreen(false)
                                        trailersState.value = list
                                    },
                                    {
                                        setFullscreen(false)
                                        trailersState.value = null
                                    }
                                )
                            } else {
                                // Non-Lionsgate trailers are configured as Widevine with the
                                // release url and an empty second value, without a separate
                                // license fetch.
                                DrmConfig.setDrmConfig(
                                    MediaDrmConfiguration(
                                        list.first().optional.releases[0].url,
                                        "",
                                        DrmProtectionScheme.WIDEVINE
                                    )
                                )
                                setFullscreen(false)
                                trailersState.value = list
                            }
                        } else {
                            // Without releases no DRM setup is done, and fullscreen is left
                            // unchanged.
                            trailersState.value = list
                        }
                    } else {
                        // An empty result is kept as an empty list, while failures store null, so
                        // observers can tell "no trailers" apart from "request failed".
                        trailersState.value = list
                    }
                }
                .onFailure {
                    trailersState.value = null
                }
        }
    }

    fun loadMoreCinePlusCategories() {
        // Computed before the guards. With currentPage 3 and totalPages 3, nextPage is 4, so
        // allPagesLoaded is set and no request is made.
        val nextPage = currentPageFlow.value + 1
        if (isLoadingMoreState.value || allPagesLoadedState.value || isRefreshingState.value) {
            return
        }
        // Skip a page that is already requested or has failed before
        if (lastRequestedPage == nextPage || lastFailedPage == nextPage) {
            return
        }
        if (nextPage > totalPagesFlow.value) {
            allPagesLoadedState.value = true
            return
        }
        // Set before launching so repeated calls, such as several scroll events in a row, cannot
        // start a second request for the same page.
        lastRequestedPage = nextPage
        isLoadingMoreState.value = true
        viewModelScope.launch {
            fetchCategories(nextPage, true)
        }
    }

    fun loadWatchDurationForMediaItem(item: MediaItem?) {
        viewModelScope.launch {
            // A null item gives position 0, so playback starts from the beginning.
            lastPosition.value = item?.let { repository.getWatchDuration(it) } ?: 0
        }
    }

    fun logAnalyticsEvent(eventName: String, params: Map<String, String>) {
        analytics.logEvent(eventName, params)
    }

    fun addToMyList(item: MyListModel, onMessageReceived: (String) -> Unit) {
        isAddingToListState.value = true
        // The snapshot is taken before the previous job is cancelled, so an item whose earlier
        // request has not yet updated myListState is missing from it.
        val list = myListState.value.toMutableList()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val message = repository.addToMyList(item)
            // The item is appended locally after the repository call returns, whatever message
            // comes back.
            list.add(item)
            myListState.value = list
            // Only the job that completes clears the flag, so the cancelled job's earlier true is
            // replaced by the newest request's outcome.
            isAddingToListState.value = false
            onMessageReceived(message)
        }
    }

    // Url of the only thumbnail of the given ratio; falls back when none or several match
    fun getThumbnailUrl(thumbnails: List<ThumbnailX>, ratio: ThumbnailType): String {
        // The type is compared with the lowercased enum constant name, so the stored type must use
        // that exact lowercase spelling.
        return thumbnails.singleOrNull { it.type == ratio.name.lowercase() }?.url ?: "Default url"
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the player so it does not outlive the ViewModel.
        releasePlayer()
    }

    fun pausePlayer() {
        exoPlayer.value?.pause()
    }

    fun selectCinePlusItem(cinePlusItem: CinePlusItem) {
        selectedItemState.value = cinePlusItem
    }

    fun performRetry() {
        // Set before the launch, so the UI sees the retry before the result arrives.
        isRetryingState.value = true
        viewModelScope.launch {
            btbnResultState.value = fetchBtbn()
        }
    }

    fun setItemImageUrl(itemImageUrl: String) {
        imageUrlState.value = itemImageUrl
    }

    fun playVideo(videoUrl: String, config: DrmConfig?) {
        // Does nothing when no player exists.
        exoPlayer.value?.apply {
            val mediaSource = buildMediaSource(videoUrl, config)
            setMediaSource(mediaSource)
            // The source must be prepared before play. playWhenReady makes playback begin once
            // buffering finishes.
            prepare()
            playWhenReady = true
            updatePlayerState()
            play()
        }
    }
}
