package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import app.AppUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.Category
import domain.ItemDomain
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.BannerAdModel
import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.data.network.StbLauncherConfig
import np.com.geniussystems.android.stb.networkcall.domain.entity.BtbnEntity
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSearchShowcaseUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberInfoUseCase
import np.com.geniussystems.android.stb.player_compose.player.model.FilmStripBitmapImage
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSubtitle

@HiltViewModel
class CinePlusViewModel @Inject constructor(
    private val categoriesUseCase: GetCinePlusCategoriesUseCase,
    private val topContentUseCase: GetCinePlusTopContentUseCase,
    private val recommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val contentTrailerUseCase: GetCinePlusContentTrailerUseCase,
    private val fingerPrintUseCase: GetFingerPrintUseCase,
    private val repository: AppUseCase,
    private val baseUrlUseCase: GetBaseUrlUseCase,
    private val subscriberDetailUseCase: GetSubscriberDetailUseCase,
    private val subscriberInfoUseCase: GetSubscriberInfoUseCase,
    private val searchShowcaseUseCase: GetSearchShowcaseUseCase,
    private val launcherConfig: StbLauncherConfig,
    private val getBtbnUseCase: GetBtbnUseCase,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val _btbnSuccess = MutableStateFlow(false)

    private val _btbnLoading = MutableStateFlow(true)

    /**
     * True only while both _btbnLoading and _btbnSuccess are true, and false until the first
     * combined value arrives. Sharing stops 5 s after the last collector leaves, so a brief
     * resubscribe, such as a configuration change, keeps the upstream running.
     */
    private val _fetchSuccess = _btbnLoading.combine(_btbnSuccess) { btbnBanner, btbnWatchHistory ->
        btbnBanner && btbnWatchHistory
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    private val _btbnFlow = MutableStateFlow(BtbnModel())

    private var _btbnError = MutableStateFlow(false)

    private val _error = MutableStateFlow(ErrorMessage())
    /**
     * Mirrors _btbnError while collected, starting as false.
     */
    private val _errorState: StateFlow<Boolean> =
        _btbnError.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    private data class PositionedCinePlusCategory(
        val category: Category,
        val position: Int,
        val order: Int
    )

    private var lastRequestedPage: Int? = null

    private val _currentPosition: StateFlow<Int> = MutableStateFlow(0)

    private var _isFullscreen = MutableStateFlow(false)

    private val _isFullscreenState =
        _isFullscreen.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    private var _item = MutableStateFlow(
        Trailer(
            title = "",
            trailerUrl = "",
            imageUrl = "",
            contentUrl = "",
            adDetail = emptyList(),
            synopsis = null,
            schedules = emptyList(),
            isFolder = false,
            formattedStartTime = "",
            formattedEndTime = "",
            startTime = "",
            endTime = ""
        )
    )

    private val _isFavorite: StateFlow<Boolean> = MutableStateFlow(false)

    private val _imageUrl: StateFlow<String> = MutableStateFlow("")

    /**
     * Built once from _item's values at construction. Later changes to _item are not reflected
     * here.
     */
    private val _mediaItem: StateFlow<MediaItem> = MutableStateFlow(
        MediaItem(
            trailerUrl = _item.value.trailerUrl,
            contentUrl = _item.value.contentUrl,
            imageUrl = _item.value.imageUrl,
            contentId = ""
        )
    )

    private val _isBannerAdLoaded = MutableStateFlow(false)
    private val _isBannerAdDisplayed: StateFlow<Boolean> = _isBannerAdLoaded
        .stateIn(scope = viewModelScope, started = SharingStarted.WhileSubscribed(5_000), initialValue = false)

    private var _subtitlePlayer = MutableStateFlow<List<MediaSubtitle>>(emptyList())

    private val _watchHistory: StateFlow<List<SportsWatchHistoryModel>> = MutableStateFlow(emptyList())
    private val _channelItem = MutableStateFlow(
        ItemDomain(itemType = "live_channel")
    )
    private val _channelItemState = _channelItem
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ItemDomain(itemType = "live_channel"))

    private var _durationExtra = MutableStateFlow<Long>(0)
    private val _durationExtraState = _durationExtra.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    private var _filmStrips = MutableStateFlow(emptyList<FilmStripBitmapImage>())

    private val _userSubscribed = MutableStateFlow(false)
    private val _retries = MutableStateFlow(0)
    /**
     * Same instance as _retries, exposed through the read-only StateFlow type.
     */
    private val _retriesState: StateFlow<Int> = _retries

    fun setMuted(muted: Boolean) {
        _userSubscribed.value = muted
    }

    // Extra Live Player States
    private val _exoPlayer = MutableStateFlow<ExoPlayer?>(null)
    private val _isBufferingExoPlayer = MutableStateFlow(false)

    private val _splashMedia: StateFlow<SplashMedia?> = MutableStateFlow(null)

    fun initializePlayer(context: Context) {
        // Builds at most one player per ViewModel. Later calls are no-ops even with a different
        // context.
        if (_exoPlayer.value == null) {
            // Decoder fallback lets the renderer try another decoder when the preferred one fails
            // to initialise.
            val renderersFactory = DefaultRenderersFactory(context).setEnableDecoderFallback(true)

            val player = ExoPlayer.Builder(context, renderersFactory).build()

            player.prepare()

            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    dispatchPendingCallback(state)
                }

                override fun onPlayerError(error: PlaybackException) {
                    // The handler is nullable. When none is set, player errors are dropped without
                    // further action.
                    this@CinePlusViewModel.handlePlayerError?.invoke()
                }
            })

            _exoPlayer.value = player
        }
    }

    // Returns true when the BTBN config was loaded without error.
    suspend fun fetchBtbn(): Boolean {
        return try {
            val baseUrl = repository.getBaseUrl()
            // The base URL must be applied before the BTBN request below, so that the request goes
            // to the current host.
            baseUrlUseCase.updateBaseUrl(baseUrl)
            launcherConfig.init("", "np.com.nettv.auth.service.AuthService")
            // The fingerprint lookup and the BTBN call run on the IO dispatcher, keeping network
            // work off the caller's thread.
            val result = withContext(Dispatchers.IO) {
                getBtbnUseCase(BtbnEntity(repository.getFingerPrint()))
            }
            result.onSuccess {
                _btbnFlow.value = it
                _btbnError.value = false
            }
            result.onFailure {
                _btbnError.value = true
                _btbnSuccess.value = false
                if (it is ApiException) {
                    _error.value =
                        ErrorMessage(it.responseCode, it.info, rootScreen = Screen.Splash.route)
                } else {
                    // Failures that are not ApiException have no server code, so they get the
                    // fixed code 1417 and a generic message. Both branches point the error back to
                    // the splash route.
                    _error.value = ErrorMessage(
                        1417,
                        "Something went wrong, please try again or report an issue.",
                        rootScreen = Screen.Splash.route
                    )
                }
            }
            // Loading is cleared on success and on failure alike. The return value is the inverse
            // of the error flag, so it is true only when onSuccess ran.
            _btbnLoading.value = false
            !_btbnError.value
        } catch (e: Exception) {
            // Exceptions thrown outside the returned Result, such as from getBaseUrl, land here.
            // They set the error flag but leave _error holding its previous message.
            _btbnLoading.value = false
            _btbnError.value = true
            false
        }
    }

    fun getMediaItem() = _mediaItem

    fun getContentDetails() = _channelItemState

    fun getErrorState() = _errorState

    fun getBannerAdDisplayed() = _isBannerAdDisplayed

    fun getFetchSuccess() = _fetchSuccess

    fun getRetries() = _retriesState

    private var lastFailedPage: Int? = null

    fun saveToSportsWatchHistory(data: Map<String, Any>) {
        // Runs in viewModelScope, so a save still pending when the ViewModel is cleared is
        // cancelled.
        viewModelScope.launch {
            saveToSportsWatchHistoryTask(data = data)
        }
    }

    // Banner Ad
    fun fetchBannerAdInfo(
        onSuccess: (List<BannerAdModel>) -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            // Exactly one of the two callbacks runs for each Result. When the exception has no
            // message, onError receives the text "null", because toString on a null value gives
            // that.
            val result = bannerAdsUseCase.invoke()
            result.getOrNull()?.let {
                onSuccess.invoke(it)
            }
            result.exceptionOrNull()?.let {
                onError.invoke(it.message.toString())
            }
        }
    }

    fun saveToWatchHistory(data: Map<String, Any>) {
        viewModelScope.launch {
            saveToWatchHistoryTask(data = data)
        }
    }

    /**
     * Represents splash media with a URL, type, and timeout.
     */
    data class SplashMedia(
        val url: String,
        val type: String,
        val timeOut: Int
    )

    fun setFullscreen(isFull: Boolean) {
        _isFullscreen.value = isFull
    }

    companion object
}
