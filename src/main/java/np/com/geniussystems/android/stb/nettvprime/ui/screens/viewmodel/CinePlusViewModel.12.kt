package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import data.AppUseCase
import domain.Category
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlayListItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlaybackDisplayInfo
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Episode
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFilmStripUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWatermarkUseCase

@HiltViewModel
class CinePlusViewModel @Inject constructor(
    private val repository: AppUseCase,
    private val btbnUseCase: GetBtbnUseCase,
    private val fingerPrintUseCase: GetFingerPrintUseCase,
    private val categoriesUseCase: GetCinePlusCategoriesUseCase,
    private val topContentUseCase: GetCinePlusTopContentUseCase,
    private val recommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val trailerUseCase: GetCinePlusContentTrailerUseCase,
    private val watermarkUseCase: GetWatermarkUseCase,
    private val filmStripUseCase: GetFilmStripUseCase,
) : ViewModel() {

    data class SplashMedia(val url: String, val type: String, val timeOut: Int)

    private val _splashMedia = MutableStateFlow<SplashMedia?>(null)
    val splashMedia: StateFlow<SplashMedia?> = _splashMedia

    // ── Exo Player ─────────────────────────────────────────────────────────────
    private val _exoPlayer = MutableStateFlow<ExoPlayer?>(null)
    val playerState: StateFlow<ExoPlayer?> = _exoPlayer

    fun getTotalCount() = offsetFlow

    /**
     * Null means no trailers are held, as distinct from an empty list.
     */
    private val _trailers = MutableStateFlow<List<Trailer>?>(null)

    fun clearTrailers() {
        _trailers.value = null
    }

    private var mutableSportsHistory = MutableStateFlow<List<SportsWatchHistoryModel>>(emptyList())
    private var mutableWatchHistory =
        MutableStateFlow<List<WatchHistoryModel>>(
            emptyList()
        )
    fun removeFromWatchHistory(it: String) {
        viewModelScope.launch { watchHistoryUseCase.remove(it) }
    }

    fun removeFromSportsWatchHistory(it: String) {
        viewModelScope.launch { sportsWatchHistoryUseCase.remove(it) }
    }


    private val resourcesBaseUrl = MutableStateFlow("")
    fun getSelectedTitle(): MutableStateFlow<String> = resourcesBaseUrl
    private val focusRequester = MutableStateFlow(FocusRequester())
    fun requestFocus() {
        focusRequester.value.requestFocus()
    }

    private val isMyListLoading = MutableStateFlow(false)
    private val myList = MutableStateFlow<List<MyListModel>>(listOf())
    /**
     * Read-only view of the my-list flag, so only this class can change it.
     */
    val myListState: StateFlow<Boolean> = isMyListLoading

    fun getSearchResults(): StateFlow<SearchShowcaseModel> = _searchShowcaseState

    fun removeFromMyListById(itemId: String, onMessageReceived: (String) -> Unit) {
        isMyListLoading.value = false
        // The list and the matched item are captured before the coroutine starts. itemToRemove is
        // null when no entry has this slug.
        val currentList = myList.value
        val itemToRemove = currentList.firstOrNull { it.slug == itemId }
        val mutableList = currentList.toMutableList()

        // Only one my-list job runs at a time, so starting a removal cancels any earlier load or
        // removal still in flight.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            removeFromMyListByIdBody(itemToRemove, mutableList, itemId, onMessageReceived)
        }
    }

    fun toPlayListItems(
        episodeList: List<Episode>,
        mainTitle: String,
        number: Int?,
    ): List<PlayListItem> {
        // Running counter giving episodes 1-based positions in list order. With three episodes and
        // a non-blank mainTitle, they get 1, 2 and 3.
        var index = 0
        return episodeList.map {
            PlayListItem(
                slug = it.id,
                title = it.name,
                description = it.description,
                thumbnailUrl = it.thumbnails.single { thumbnail -> thumbnail.type == ThumbnailType.MEDIUM_16_9.value }.url?:"",
                key = it.slug,
                displayInfo = if (mainTitle.isBlank()) {
                    // A blank mainTitle drops display info for every item, and the counter is then
                    // never advanced.
                    null
                } else PlaybackDisplayInfo(
                    mainTitle,
                    it.name,
                    number,
                    ++index,
                    number != null
                )
            )
        }
    }

    fun releasePlayer() {
        // The reference is cleared after release so nothing reuses a released player. A second
        // call does nothing because of the safe call.
        _exoPlayer.value?.release()
        _exoPlayer.value = null
    }

    /**
     * Default section positions used when no other position is given.
     */
    private data class CinePlusNormalizedPositions(
        val continueWatching: Int = 1,
        val recommendation: Int = 0,
        val topContents: Int = 0,
        val tournaments: Int = 5,
    )

    private var loadJob: Job? = null

    fun checkIfInMyList(showId: String) {
        viewModelScope.launch {
            val itemToCheck = myList.value.firstOrNull { it.slug == showId }
            if (itemToCheck != null) {
                // The flag ends true only when myList holds an entry whose slug equals showId.
                isMyListLoading.value = myList.value.contains(itemToCheck)
            } else {
                isMyListLoading.value = false
            }
        }
    }

    private data class PositionedCinePlusCategory(
        val category: Category,
        val position: Int,
        val order: Int,
    )

    private var subtitleData = MutableStateFlow("")

    companion object
}
