/*
 * Loads and holds the state of a content detail screen: the item's detail, the season and episode
 * to preselect from stored watch history, the user's like state and error details, all exposed as
 * flows. setCurrentItem records the item and clears requestedItem. refreshState then starts
 * getCinePlusDetail once per distinct item, unless sameVod is set. getCinePlusDetail reads watch
 * history, calls the category-detail use case, writes childIndex and episodeIndex, and reads the
 * like state for the chosen episode. refreshState copies those indices into the selected child and
 * episode. getContentById runs the same post-load steps for a slug and reports through callbacks.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.CinePlusItem
import icons.DetailIcons
import usecase.WatchHistoryUseCase
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButton
import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButtonEnum
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Cast
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.DirectorXX
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryDetailUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetLikeDislikeUseCase

/**
 * Hilt supplies the three use cases. All coroutines run in viewModelScope or in the caller's
 * scope.
 */
@HiltViewModel
class DetailScreenViewModel @Inject constructor(
    private val getCinePlusCategoryDetailUseCase: GetCinePlusCategoryDetailUseCase,
    private val watchHistoryUseCase: WatchHistoryUseCase,
    private val likeDislikeUseCase: GetLikeDislikeUseCase
) : ViewModel() {

    /**
     * Set by setCurrentItem and rewritten by getSlugFromDb. getCinePlusDetail reads its slug, type
     * and showProgressBar. getContentById reads its showProgressBar and type.
     */
    private var currentItem: CinePlusItem? = null
    private val _isLoading = MutableStateFlow(false)
    val isLoadingState: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isError = MutableStateFlow(false)
    val isErrorState: StateFlow<Boolean> = _isError.asStateFlow()

    private val _errorMessage = MutableStateFlow<ErrorMessage?>(null)
    val errorMessageState: StateFlow<ErrorMessage?> = _errorMessage.asStateFlow()

    private val _categoryDetail = MutableStateFlow<CategoryDetailModel?>(null)
    val categoryDetailState: StateFlow<CategoryDetailModel?> = _categoryDetail
    /**
     * A Compose state rather than a flow. It keeps its last value until updateThumbnailUrl finds a
     * medium 16:9 thumbnail.
     */
    private val _thumbnailUrl = mutableStateOf("")
    val thumbnailUrlState: MutableState<String> = _thumbnailUrl

    private val _selectedSeason = MutableStateFlow(0)
    val selectedSeasonState: StateFlow<Int> = _selectedSeason

    private val _selectedChild = MutableStateFlow(0)
    val selectedChildState: MutableStateFlow<Int> = _selectedChild

    private val _selectedEpisode = MutableStateFlow(0)
    val selectedEpisodeState: MutableStateFlow<Int> = _selectedEpisode

    /**
     * Written by the two loaders after each successful response. They reach selectedChildState and
     * selectedEpisodeState only when refreshState copies them.
     */
    val childIndex = MutableStateFlow(0)
    val episodeIndex = MutableStateFlow(0)

    private val _isLiked = MutableStateFlow(false)
    /**
     * Exposed as nullable, but the backing flow only ever holds true or false.
     */
    val isLikedState: StateFlow<Boolean?> = _isLiked

    /**
     * A fixed list of four buttons, each with a label, normal and focused icons, and the action
     * enum it stands for.
     */
    val buttons = listOf(
        DetailScreenButton(
            "Play",
            DetailIcons.play,
            DetailIcons.playFocused,
            DetailScreenButtonEnum.PLAY

        ),
        DetailScreenButton(
            "Seasons & Episodes",
            DetailIcons.seasons,
            DetailIcons.seasonsFocused,
            DetailScreenButtonEnum.SEASON_EPISODES
        ),
        DetailScreenButton(
            "Add to My List",
            DetailIcons.addToList,
            DetailIcons.addToListFocused,
            DetailScreenButtonEnum.ADD_TO_MY_LIST
        ),
        DetailScreenButton(
            "Remove from Watching",
            DetailIcons.removeWatching,
            DetailIcons.removeWatchingFocused,
            DetailScreenButtonEnum.REMOVE_CONTINUE_WATCHING
        )

    )
    /**
     * Time of the last accepted like or dislike tap, compared with clickDebounceMillis. Example: a
     * tap accepted at 10,000 ms makes one at 10,400 ms be dropped (400 < 500), while one at 10,500
     * ms is accepted.
     */
    private val lastClickTime = MutableStateFlow<Long>(0L)
    /** True while the player returns to the same title it was opened from. */
    private val sameVod = MutableStateFlow(false)
    private val clickDebounceMillis = 500L


    /**
     * The stored string is parsed by getCinePlusDetail as "[childSlug, episodeSlug]".
     */
    private suspend fun loadWatchHistory(slug: String): String? {
        return watchHistoryUseCase.getWatchHistory(slug)
    }

    /**
     * Looks up history by parent slug, using an empty string when item is null. On a hit it
     * rewrites currentItem's slug, type, watch duration and progress flag. No record, or a null
     * currentItem, leaves currentItem as it was.
     */
    suspend fun getSlugFromDb(item: MediaItem?) {
        val parentSlug = item?.parentSlug ?: ""
        val data = watchHistoryUseCase.getWatchHistoryByParentSlug(parentSlug)
        data?.let {
            // showProgressBar is true only below 100: progressIndex 99 gives true, 100 gives
            // false. The copy also makes currentItem unequal to requestedItem, so the next
            // refreshState loads again.
            currentItem = currentItem?.copy(
                slug = it.slug,
                type = it.type,
                watchDuration = it.watchDuration,
                showProgressBar = it.progressIndex < 100
            )
        }
    }


    /**
     * A null id returns without touching _isLiked. A failed lookup resets the flag to false.
     */
    suspend fun getUserWiseLikeDislikeAction(contentId: Int?) {
        if (contentId == null) {
            return
        }
        val result = likeDislikeUseCase.getUserWiseLikeDislikeAction("cine-plus", contentId)
        result.onSuccess { data ->
            _isLiked.value = data.isContentLiked()
        }
        result.exceptionOrNull()?.let { _ ->
            _isLiked.value = false
        }
    }

    /**
     * The flag is set before the request, so the UI changes at once. Only LIKE sends a like; any
     * other enum sends a dislike. onComplete receives the server's message, or the exception's
     * toString on failure.
     */
    fun likeUnlikeContent(
        buttonEnum: DetailScreenButtonEnum,
        contentId: Int?,
        contentSlug: String?,
        onComplete: (String) -> Unit,
    ) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime.value < clickDebounceMillis) {
            return
        }
        lastClickTime.value = currentTime
        viewModelScope.launch {

            // This runs before the null checks below. With a null id or slug the flag has still
            // changed, but no request is sent and onComplete is never called.
            _isLiked.value = buttonEnum == DetailScreenButtonEnum.LIKE


            val result = if (!_isLiked.value) {
                if (contentSlug != null && contentId != null) {
                    likeDislikeUseCase.invokeDislike("cine-plus", contentId, contentSlug)
                } else {
                    return@launch
                }
            } else {
                if (contentSlug != null && contentId != null) {
                    likeDislikeUseCase.invokeLike("cine-plus", contentId, contentSlug)
                } else {
                    return@launch
                }
            }
            result.onSuccess { data ->
                onComplete(data.message)
            }
            result.exceptionOrNull()?.let { e ->
                onComplete(e.toString())
            }
        }
    }

    /**
     * Removes the record only when one exists for this slug. Runs in the caller's coroutine.
     */
    suspend fun removeContentNotFoundFromWatchHistory(slug: String) {
        val isWatchHistory = watchHistoryUseCase.getWatchHistoryBySlug(slug)
        if (isWatchHistory != null) {
            watchHistoryUseCase.removeWatchHistory(slug)
        }
    }

    /**
     * Fire-and-forget in viewModelScope, with no existence check. The caller is not told when
     * removal finishes.
     */
    fun removeFromWatchHistory(slug: String) {
        viewModelScope.launch {
            watchHistoryUseCase.removeWatchHistory(slug)
        }
    }

    /** The item the player closed on: the detail's resume state follows its watch history. */
    suspend fun setNewMediaItem(item: MediaItem?) = getSlugFromDb(item)

    /**
     * While true, refreshState does not reload the detail.
     */
    fun setSameVod(same: Boolean) {
        sameVod.value = same
    }

    fun setSelectedSeason(season: Int) {
        _selectedSeason.value = season
    }

    fun setSelectedEpisode(episode: Int) {
        _selectedEpisode.value = episode
    }

    fun setError(isError: Boolean) {
        _isError.value = isError
    }


    fun setLiked(liked: Boolean) {
        _isLiked.value = liked
    }

    fun setSelectedChild(child: Int) {
        _selectedChild.value = child
    }

    /**
     * Example: names "A" and "B" give "A, B". An empty list gives "".
     */
    fun joinCastNames(list: List<Cast>): String =
        list.map { it.name }.joinToString(", ")

    fun joinDirectorNames(list: List<DirectorXX>): String =
        list.map { it.name }.joinToString(", ")

    /**
     * Scans every thumbnail, so when several are medium 16:9 the last one wins. A null url becomes
     * "". With no match, or no detail loaded, the previous URL stays.
     */
    fun updateThumbnailUrl() {
        _categoryDetail.value?.thumbnails?.forEach { v ->
            if (v.type == ThumbnailType.MEDIUM_16_9.value) {
                _thumbnailUrl.value = v.url ?: ""
            }
        }
    }

    fun setCurrentItem(item: CinePlusItem) {
        currentItem = item
        // Each entry loads the detail again, so the rating that entry cleared is read back.
        requestedItem = null
    }

    /** The item whose detail was last asked for, so a recomposition asks the server only once. */
    private var requestedItem: CinePlusItem? = null

    /**
     * Brings the screen's state in step with the current item: a new item (not the title the
     * player came back from) loads its detail; the resume season and episode found with the
     * detail become the selection.
     */
    fun refreshState() {
        // CinePlusItem supports copy, so it is a data class and this test compares by value.
        // Passing the same item again skips the request, while an item changed by getSlugFromDb
        // loads anew.
        if (currentItem != null && currentItem != requestedItem && !sameVod.value) {
            requestedItem = currentItem
            getCinePlusDetail()
        }
        // These copies happen at once. A load started just above is still running, so its indices
        // reach the selection only on a later refreshState call.
        _selectedChild.value = childIndex.value
        _selectedEpisode.value = episodeIndex.value
    }

    /**
     * A null list gives an empty list. map is used only to call add on each cast member.
     */
    fun getCastNames(castList: List<Cast>?): List<String> {
        val castNames = mutableListOf<String>()
        castList?.map { i ->
            castNames.add(i.name)
        }
        return castNames
    }


    fun getDirectorNames(directorList: List<DirectorXX>?): List<String> {
        val directorNames = mutableListOf<String>()
        directorList?.map { i ->
            directorNames.add(i.name)
        }
        return directorNames
    }

    /**
     * With isRefresh false the detail reloads without raising the loading flag.
     */
    fun getCinePlusDetail(isRefresh: Boolean = true) {
        if (isRefresh) {
            _isLoading.value = true
        }
        viewModelScope.launch {
            // Both slug and type are needed, because either may replace a missing history value
            // below.
            if (currentItem?.slug == null) return@launch
            if (currentItem?.type == null) return@launch
            currentItem?.slug
            var mediaSlug = currentItem?.slug
            var mediaType = currentItem?.type
            var activeChild = ""
            var activeEpisode = ""
            // For an item with progress, the detail is fetched for the history record's parent id
            // and type rather than the item's own slug.
            if (currentItem?.showProgressBar == true) {
                val watchData =
                    watchHistoryUseCase.getWatchHistoryBySlug(currentItem?.slug ?: "")
                mediaSlug = watchData?.parentId
                mediaType = watchData?.type
                // A null watchData has a null type, which is not in the list, so this branch still
                // runs. It then uses currentItem's slug.
                if (!listOf("vod", "sports").contains(watchData?.type)) {
                    val childAndEpisode = loadWatchHistory(watchData?.slug ?: currentItem?.slug ?: "")
                    // stored as "[childSlug, episodeSlug]"
                    if (!childAndEpisode.isNullOrEmpty()) {
                        // Example: "[s1, e3]" splits into "s1" and "e3". Any result without
                        // exactly two parts leaves both empty, so no child matches and both
                        // indices become 0.
                        val slugs = childAndEpisode.removeSurrounding("[", "]").split(", ")
                        if (slugs.size == 2) {
                            activeChild = slugs[0]
                            activeEpisode = slugs[1]
                        }
                    }
                }
            }
            // Falls back to currentItem's slug and type when history gave no parent id or type.
            val result = getCinePlusCategoryDetailUseCase.invoke(
                mediaSlug ?: currentItem?.slug.toString(),
                mediaType ?: currentItem?.type.toString()
            )
            result.onSuccess { data ->
                _isError.value = false
                _categoryDetail.value = data
                // This test uses currentItem's type, not the history record's type used above.
                if (currentItem?.showProgressBar == true && !listOf(
                        "vod", "sports"
                    ).contains(currentItem?.type)
                ) {
                    // The indices are positions in this response. An episode slug that is not
                    // found gives indexOf(null) = -1, which is coerced to 0, so the child is kept
                    // with its first episode.
                    val child = _categoryDetail.value?.children?.find { it.slug == activeChild }
                    if (child != null) {
                        childIndex.value = _categoryDetail.value?.children?.indexOf(child) ?: 0
                        val episode = child.episodes?.find { it.slug == activeEpisode }
                        episodeIndex.value = child.episodes.orEmpty().indexOf(episode).coerceAtLeast(0)
                    } else {
                        childIndex.value = 0
                        episodeIndex.value = 0
                    }

                } else {
                    childIndex.value = 0
                    episodeIndex.value = 0
                }
                var episodeId: Int? = null
                _categoryDetail.value?.let {
                    // vod takes the detail's own id. Otherwise the id of the selected child's
                    // selected episode is used, or 0 when there are no children. The like state is
                    // then read for that id.
                    episodeId = if (_categoryDetail.value?.type == "vod") {
                        _categoryDetail.value?.id
                    } else if (!_categoryDetail.value?.children.isNullOrEmpty()) {
                        _categoryDetail.value?.children?.get(childIndex.value)?.episodes?.get(
                            episodeIndex.value
                        )?.id
                    } else {
                        0
                    }
                    getUserWiseLikeDislikeAction(episodeId)
                }

                // The loading flag stays true for 600 ms after the like state is read.
                delay(600)
                _isLoading.value = false
            }
            result.exceptionOrNull()?.let { e ->
                _isLoading.value = false
                _isError.value = true
                // API errors carry the server's code and info, with the Detail route. Any other
                // failure gets the fixed code 1417, a generic text and the Splash route.
                if (e is ApiException) {
                    _errorMessage.value =
                        ErrorMessage(e.responseCode, e.info, Screen.Detail.route)
                } else {
                    _errorMessage.value = ErrorMessage(
                        1417,
                        "Something went wrong, please try again or report an issue.",
                        Screen.Splash.route
                    )
                }
            }
        }
    }

    /**
     * Loads a detail by slug alone and reports through callbacks instead of the loading flag.
     * Unlike getCinePlusDetail, it reads no watch-history position.
     */
    suspend fun getContentById(
        slug: String,
        onComplete: (CategoryDetailModel?) -> Unit,
        onError: () -> Unit,
    ) {
        // Never filled in this method, so no saved child or episode slug is matched here.
        var activeChild = ""
        var activeEpisode = ""
        // No type is passed with the slug.
        val result = getCinePlusCategoryDetailUseCase.invoke(slug, "")
        result.onSuccess { data ->
            _isError.value = false
            _categoryDetail.value = data
            if (currentItem?.showProgressBar == true && !listOf(
                    "vod", "sports"
                ).contains(currentItem?.type)
            ) {
                val child = _categoryDetail.value?.children?.find { it.slug == activeChild }
                if (child != null) {
                    childIndex.value = _categoryDetail.value?.children?.indexOf(child) ?: 0
                    val episode = child.episodes?.find { it.slug == activeEpisode }
                    episodeIndex.value = child.episodes.orEmpty().indexOf(episode).coerceAtLeast(0)
                } else {
                    childIndex.value = 0
                    episodeIndex.value = 0
                }
            } else {
                childIndex.value = 0
                episodeIndex.value = 0
            }

            var episodeId: Int? = null
            _categoryDetail.value?.let {
                // Same episode-id choice as in getCinePlusDetail, for the like lookup.
                episodeId = if (_categoryDetail.value?.type == "vod") {
                    _categoryDetail.value?.id
                } else if (!_categoryDetail.value?.children.isNullOrEmpty()) {
                    _categoryDetail.value?.children?.get(childIndex.value)?.episodes?.get(
                        episodeIndex.value
                    )?.id
                } else {
                    0
                }
                getUserWiseLikeDislikeAction(episodeId)
            }
            delay(600)
            // onComplete receives the stored detail only after the like lookup and a 600 ms delay.
            onComplete(_categoryDetail.value)
        }
        result.exceptionOrNull()?.let { e ->
            onError()
            _isError.value = true
            if (e is ApiException) {
                _errorMessage.value =
                    ErrorMessage(e.responseCode, e.info, Screen.Detail.route)
            } else {
                _errorMessage.value = ErrorMessage(
                    1417,
                    "Something went wrong, please try again or report an issue.",
                    Screen.Splash.route
                )
            }
        }
    }
}
