package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import id.AnalyticsManager
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.CinePlusItem
import domain.Category
import domain.ItemDomain
import java.net.URI
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.media_info.MediaInfoModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFilmStripUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMediaInfoUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.config.FilmStripConfig
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme
import np.com.geniussystems.android.stb.player_compose.player.model.FilmStripBitmapImage
import np.com.geniussystems.android.stb.player_compose.player.model.MediaDrmConfiguration
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSubtitle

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
    private val mediaInfoUseCase: GetMediaInfoUseCase,
    private val filmStripUseCase: GetFilmStripUseCase,
    private val analytics: AnalyticsManager,
) : ViewModel() {

    private val errorMessage2 = MutableStateFlow(ErrorMessage(code = 0, message = "", route = ""))
    private val hasMore: StateFlow<Boolean> = MutableStateFlow(false)
    private val isBusy: StateFlow<Boolean> = MutableStateFlow(false)

    // ------------------------------------------------------------------------
    // Home / Categories
    // ------------------------------------------------------------------------

    private val countFlow = MutableStateFlow(0)
    private val categoryState = MutableStateFlow(CinePlusItem())
    private var mutableSubscriberDetail = MutableStateFlow(SubscriberDetailModel())
    private val subscriberDetail = mutableSubscriberDetail.asStateFlow()

    // ------------------------------------------------------------------------
    // Search
    // ------------------------------------------------------------------------

    private var mutableSearchResult = MutableStateFlow(SearchShowcaseModel())
    private val searchShowcaseState = mutableSearchResult.asStateFlow()

    // ------------------------------------------------------------------------
    // Subscription
    // ------------------------------------------------------------------------

    val subscriptionInfo: StateFlow<SubscriptionInfoModel> = repository.subscriptionInfo

    // ------------------------------------------------------------------------
    // Player State
    // ------------------------------------------------------------------------

    val bufferingState = repository.playerBuffering
    private var trailer = MutableStateFlow<Trailer?>(null)
    /**
     * This is read-only outside the class. setTrailer is the only writer.
     */
    var selectedTrailerFlow = trailer.asStateFlow()
        private set
    private val favoriteFlow = MutableStateFlow(false)
    val imageUrl = repository.appImageUrl

    // ------------------------------------------------------------------------
    // Media Core
    // ------------------------------------------------------------------------

    private var currentMediaItem = MutableStateFlow<MediaItem?>(null)
    val mediaItem = currentMediaItem.asStateFlow()

    // ------------------------------------------------------------------------
    // Media Info / Subtitles
    // ------------------------------------------------------------------------

    private var controlsFlow = MutableStateFlow(false)
    private var mediaInfo = MutableStateFlow(MediaInfoModel())
    val subtitles: StateFlow<List<MediaSubtitle>> = MutableStateFlow(emptyList())

    /**
     * The layout starts at HOME. setPlaybackState may set it to null.
     */
    private val layoutFlow = MutableStateFlow<ItemDomain?>(ItemDomain.HOME)
    private var durationFlow = MutableStateFlow(0L)
    val seekPositionState = durationFlow.asStateFlow()

    // ------------------------------------------------------------------------
    // Film Strips
    // ------------------------------------------------------------------------

    private var filmStrips = MutableStateFlow<List<FilmStripBitmapImage>>(emptyList())

    private var filmStripIndex = MutableStateFlow(0)

    private val lastPosition = MutableStateFlow(0)

    // ------------------------------------------------------------------------
    // Focus
    // ------------------------------------------------------------------------

    private val focusRequester = MutableStateFlow(FocusRequester())

    private var appKey = ""

    /**
     * This is the same value as appKey, exposed read-only.
     */
    val currentPid: String
        get() = appKey

    var currentUrl: String = ""
        private set
    private val watchHistory2: LiveData<List<WatchHistoryModel>> = MutableLiveData()
    private val isMyListLoading = MutableStateFlow(false)

    private val retryCount = MutableStateFlow(0)
    private val isLoading = MutableStateFlow(false)

    // A category together with its position and order in the home layout.
    private data class PositionedCinePlusCategory(
        val category: Category,
        val position: Int,
        val order: Int,
    )

    data class SplashMedia(
        val url: String,
        val type: String,
        val timeOut: Int,
    )

    val splashMedia = repository.splashMedia.asStateFlow()

    fun setSelectedIndex(value: Int) {
        countFlow.value = value
    }

    // ------------------------------------------------------------------------
    // Playback
    // ------------------------------------------------------------------------

    fun setMediaItem(value: MediaItem) {
        currentMediaItem.value = value
    }

    fun setPlaybackState(value: ItemDomain?) {
        layoutFlow.value = value
    }

    fun setTrailer(it: Trailer?) {
        trailer.value = it
    }

    fun setSeekPosition(position: Long) {
        durationFlow.value = position
    }

    /**
     * Loads media info for url, fills subtitles and film strips, then sets up Widevine DRM when
     * the first adaptive URL needs it. It suspends in the caller's scope and reports the result
     * through onSuccess or onError.
     */
    suspend fun fetchMediaInfo(
        url: String?,
        onSuccess: () -> Unit,
        onError: () -> Unit,
    ) {
        // The provider is read from the current media item. It is an empty string when no item or
        // provider is set.
        val provider = mediaItem.value?.provider?.name ?: ""

        // A null url returns before any request, and neither onSuccess nor onError is called, so
        // callers waiting on a callback get none.
        if (url == null) return

        mediaInfoUseCase(
            id = url,
            provider = provider
        ).onSuccess { model ->
            mediaInfo.value = model
            setSubtitles(model.subtitles ?: emptyList())
            val filmStripList = model.filmstrips
            // Film strips are skipped and cleared when there are none or the platform is "hotel".
            if (filmStripList.isNullOrEmpty() || repository.platform == "hotel") {
                clearFilmStrips()
            } else {
                filmStripList.forEach { filmStrip ->
                    filmStrip.optional?.assetType?.contains("filmstrip_199x110")
                }

                // Only the first film strip entry is fetched. Its URI path is passed along with
                // the full play URL.
                val uri = URI(filmStripList[0].playUrl)
                // Strips from the previous item are cleared and the index reset before the fetch.
                // A slow or failed request then leaves no stale thumbnails.
                clearFilmStrips()
                filmStripIndex.value = 0

                filmStripUseCase(
                    filmStripList[0].playUrl ?: "", uri.path
                ).onSuccess { filmStrip ->
                    val thumbnails = loadFilmStrips(filmStrip.thumbnails)
                    filmStripIndex.value = filmStrip.endTime
                    filmStrips.value = thumbnails.toMutableList()
                    // FilmStripConfig is global player state, so these writes replace the
                    // thumbnails for whatever plays next.
                    FilmStripConfig.filmStripList = thumbnails
                    FilmStripConfig.filmStripSecondsPerThumbnail =
                        computeSecondsPerThumbnail(filmStrip.endTime, thumbnails.size)

                }.onFailure {
                    // A failed film strip fetch only clears the strips. It does not fail the media
                    // info call.
                    clearFilmStrips()
                }
            }

            // Only the first adaptive URL decides DRM. When there are no adaptive URLs at all, the
            // run block below reports success without DRM.
            model.adaptiveUrls?.takeIf { it.isNotEmpty() }?.also { adaptiveUrl ->
                adaptiveUrl[0].protectionScheme?.uppercase(Locale.ENGLISH)
                    .takeIf { it == "WIDEVINE" }?.also {
                        // With Widevine but no releases, or a first release without a url, no
                        // callback is called.
                        adaptiveUrl[0].optional?.releases
                            ?.takeIf { it.isNotEmpty() }?.apply {
                                // For lionsgate, fetchDrm resolves the license from the first
                                // release's pid and is handed the callbacks. Other providers use
                                // that release's url directly as the license server.
                                if (mediaItem.value?.provider?.name?.equals(
                                        "lionsgate", ignoreCase = true
                                    ) == true
                                ) {
                                    fetchDrm(
                                        provider = "lionsgate",
                                        pid = this[0].pid ?: "",
                                        protectionScheme = adaptiveUrl[0].protectionScheme ?: "",
                                        onSuccess = { onSuccess() },
                                        onError = { onError() }
                                    )
                                } else {
                                    this[0].url?.let { drmUrl ->
                                        DrmConfig.drmConfig = MediaDrmConfiguration(
                                            licenseServerUrl = drmUrl,
                                            playerId = "",
                                            protectionScheme = DrmProtectionScheme.WIDEVINE
                                        )
                                        // onSuccess is called only after DrmConfig holds the
                                        // license configuration, so the player reads it already
                                        // set.
                                        onSuccess()
                                    }
                                }
                            }
                    } ?: run {
                    // This is reached when the protection scheme is missing or not Widevine. The
                    // check upper-cases with Locale.ENGLISH so a device locale cannot change the
                    // comparison.
                    onSuccess()
                }
            } ?: run {
                onSuccess()
            }

        }.onFailure { throwable ->
            controlsFlow.value = true
            // An ApiException keeps its response code. 204 is shown as "No content found", and
            // other codes carry the exception info.
            if (throwable is ApiException) {
                errorMessage2.value = ErrorMessage(
                    code = throwable.responseCode,
                    message = if (throwable.responseCode == 204) "No content found"
                    else "MediaInfo: ${throwable.info}",
                    route = Screen.Splash.route
                )
            } else {
                // Failures other than ApiException all share one fixed code and a generic message.
                errorMessage2.value = ErrorMessage(
                    code = 1417,
                    message = "Something went wrong, please try again or report an issue.",
                    route = Screen.Splash.route
                )
            }
            // onError runs after errorMessage2 is set, so observers see the message before the
            // caller reacts.
            onError()
        }
    }

    fun fetchSearchShowcase() {
        viewModelScope.launch {
            val result = searchShowcaseUseCase()
            // Only a successful result updates the search showcase. On failure the previous value
            // stays.
            result.onSuccess {
                mutableSearchResult.value = it
            }
            result.exceptionOrNull()?.apply {
                "failure  ${message}"
            }
        }
    }

}
