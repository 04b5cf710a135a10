/*
 * Turns a press of one detail-screen button into its effect: the class is a no-argument function
 * whose invoke runs performButtonAction, which branches on the button's enum. The play, resume and
 * trailer branches build a MediaItem from the current category detail, the chosen season and
 * episode indexes and the clicked item, then store it in CinePlusViewModel and navigate to the
 * player; the trailer branch also sets a trailer and banner loading. The like, dislike and My List
 * branches pass ids and slugs to the view models, and messages sent back through callbacks go into
 * the shared message and error-visibility states. The remaining branches only navigate or set a
 * state flag.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.daltalin.mapping.ContentMappers
import domain.CinePlusItem
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButton
import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButtonEnum
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlayListItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlaybackDisplayInfo
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Episode

/**
 * Holds everything one button press needs, fixed when the instance is created. The MutableState
 * holders are shared with the caller, so writes made here are seen by anything else holding them.
 * Because it is a Function0<Unit>, an instance can be passed anywhere a () -> Unit click handler
 * is expected. seasonIndex and episodeIndex are zero-based.
 */
internal class DetailScreenButtonAction(
        private val cinePlusViewModel: CinePlusViewModel,
        private val button: DetailScreenButton,
        private val messageState: MutableState<String>,
        private val errorVisibleState: MutableState<Boolean>,
        private val seasonIndex: Int,
        private val episodeIndex: Int,
        private val item: CinePlusItem?,
        private val onNavigate: (Screen) -> Unit,
        private val detailViewModel: DetailScreenViewModel,
        private val removeContinueWatchingState: MutableState<Boolean>,
        private val categoryDetailState: State<CategoryDetailModel?>,
        private val contentKey: String,
    ) : Function0<Unit> {
        /**
         * Banner loading is cleared before any branch runs, so only the trailer branch, which sets
         * it back to true, leaves it on.
         */
        private fun performButtonAction() {
            cinePlusViewModel.setBannerLoading(false)
            when (button.buttonEnum) {
                // All three buttons build the same MediaItem; nothing in this branch tells play,
                // play from the beginning and resume apart.
                DetailScreenButtonEnum.PLAY, DetailScreenButtonEnum.PLAY_FROM_BEGINNING, DetailScreenButtonEnum.RESUME -> {
                    // Check Widevine support only for Lionsgate content
                    val categoryDetail = getCategoryDetailState(categoryDetailState)
                    // The check runs before the coroutine starts, so on an unsupported device the
                    // message is shown and the early return stops navigation. The contains match
                    // is case-sensitive, so it finds only the lowercase spelling in the provider
                    // name.
                    if (categoryDetail?.provider?.name?.contains("lionsgate") == true && !isWidevineSupported()) {
                        messageState.value = "This device is not compatible for this content. Please contact your service provider for assistance."
                        errorVisibleState.value = true
                        return
                    }
                    // The work runs in viewModelScope, tied to the view model's lifetime. The
                    // detail is read again here instead of reusing categoryDetail, so it takes
                    // whatever value the state holds when the coroutine runs.
                    cinePlusViewModel.viewModelScope.launch {
                        val launchDetail = getCategoryDetailState(categoryDetailState)
                        // getOrNull stops an out-of-range season or episode index from throwing. A
                        // missing episode then falls through to the defaults below.
                        val children = launchDetail?.children?.getOrNull(seasonIndex)
                        val episode = children?.episodes?.getOrNull(episodeIndex)
                        // Any other type, including a null detail, is treated as episodic content.
                        val isVodOrSports = launchDetail?.type == "vod" || launchDetail?.type == "sports"
                        // -1 stands for a missing id. Example: a series with seasonIndex 1 and
                        // episodeIndex 0 takes the id of the first episode of the second season,
                        // while a vod title takes the detail's own id.
                        val mediaId = if (!isVodOrSports) episode?.id ?: -1 else launchDetail?.id ?: -1
                        val mediaName = launchDetail?.name ?: ""
                        val mediaSlug = if (!isVodOrSports) {
                            // For episodic content the slug comes from the episode, then the
                            // clicked item, then the detail, in that order.
                            episode?.slug ?: item?.slug ?: launchDetail?.slug ?: ""
                        } else launchDetail?.slug ?: ""
                        val mediaTitle = launchDetail?.name ?: ""
                        // The detail's slug, passed below as parentSlug.
                        val mediaType = launchDetail?.slug ?: ""
                        val playListItems: List<PlayListItem> = if (isVodOrSports) {
                            emptyList()
                        } else {
                            val episodes = children?.episodes ?: emptyList<Episode>()
                            // The playlist covers the whole selected season, with a one-based
                            // season number: seasonIndex 0 becomes season 1. Vod and sports get an
                            // empty playlist.
                            val seasonNum = seasonIndex + 1
                            cinePlusViewModel.toPlayListItems(episodes, mediaTitle, seasonNum)
                        }

                        // Episodic items use the episode's thumbnails and others use the detail's.
                        // The same list feeds both the medium thumbnail lookup and the extra-large
                        // banner lookup below.
                        val mediaThumbnails = if (!isVodOrSports) episode?.thumbnails ?: emptyList() else launchDetail?.thumbnails ?: emptyList()
                        val mediaImages = cinePlusViewModel.getThumbnailUrl(mediaThumbnails.map(ContentMappers::thumbnailToImage), ThumbnailType.MEDIUM_16_9)
                        val providerRaw = launchDetail?.provider
                        // The provider is mapped only when the detail has one; otherwise the item
                        // carries no provider.
                        val providerInfo = if (providerRaw != null) ContentMappers.providerToInfo(providerRaw) else null
                        val mediaGenre = launchDetail?.type ?: ""
                        val backgroundImage = cinePlusViewModel.getThumbnailUrl(mediaThumbnails.map(ContentMappers::thumbnailToImage), ThumbnailType.XLARGE_16_9)
                        val mediaDescription = if (!isVodOrSports) episode?.description ?: "" else launchDetail?.description ?: ""
                        val mediaDirector = if (!isVodOrSports) {
                            // The result is the printed form of a list. Season slug s1 and episode
                            // slug e3 give "[s1, e3]", and a missing slug becomes an empty entry.
                            // In the vod and sports branch a null slug prints as "[null]".
                            listOf(children?.slug ?: "", episode?.slug ?: "").toString()
                        } else {
                            listOf(launchDetail?.slug).toString()
                        }
                        val mediaRating = launchDetail?.genres
                        val mediaStreamingQuality = launchDetail?.rated
                        // Numbers are shown one-based, so seasonIndex 2 and episodeIndex 4 display
                        // as season 3, episode 5. Vod and sports carry no display info.
                        val playbackDisplayInfo = if (!isVodOrSports) {
                            PlaybackDisplayInfo(
                                mainTitle = launchDetail?.name ?: "",
                                episodeTitle = episode?.name ?: "",
                                seasonNumber = seasonIndex + 1,
                                episodeNumber = episodeIndex + 1,
                                showSeasonEpisodeNumbers = true
                            )
                        } else null
                        val mediaItem = MediaItem(
                            id = mediaId,
                            parentTitle = mediaName,
                            parentSlug = mediaType,
                            slug = mediaSlug,
                            title = mediaTitle,
                            description = mediaDescription,
                            thumbnailImage = mediaImages,
                            provider = providerInfo,
                            bannerImage = backgroundImage,
                            playlist = playListItems,
                            type = mediaGenre,
                            childrenEpisodeIndex = mediaDirector,
                            genres = mediaRating,
                            rated = mediaStreamingQuality,
                            displayInfo = playbackDisplayInfo
                        )
                        // The item is stored before onNavigate, so it is already set in the view
                        // model when navigation to the player is requested.
                        cinePlusViewModel.setMediaItem(mediaItem)
                        onNavigate(Screen.Player)
                    }
                }
                // Builds the same MediaItem as the play branch, but synchronously on the calling
                // thread and without the device check. It then adds the trailer and turns banner
                // loading back on.
                DetailScreenButtonEnum.WATCH_TRAILER -> {
                    val categoryDetail = getCategoryDetailState(categoryDetailState)
                    val children = categoryDetail?.children?.getOrNull(seasonIndex)
                    val episode = children?.episodes?.getOrNull(episodeIndex)
                    val isVodOrSports = categoryDetail?.type == "vod" || categoryDetail?.type == "sports"
                    val mediaId = if (!isVodOrSports) episode?.id ?: -1 else categoryDetail?.id ?: -1
                    val mediaName = categoryDetail?.name ?: ""
                    val mediaSlug = if (!isVodOrSports) {
                        episode?.slug ?: item?.slug ?: categoryDetail?.slug ?: ""
                    } else categoryDetail?.slug ?: ""
                    val mediaTitle = categoryDetail?.name ?: ""
                    val mediaType = categoryDetail?.slug ?: ""
                    val playListItems: List<PlayListItem> = if (isVodOrSports) {
                        emptyList()
                    } else {
                        val episodes = children?.episodes ?: emptyList<Episode>()
                        val seasonNum = seasonIndex + 1
                        cinePlusViewModel.toPlayListItems(episodes, mediaTitle, seasonNum)
                    }

                    val mediaThumbnails = if (!isVodOrSports) episode?.thumbnails ?: emptyList() else categoryDetail?.thumbnails ?: emptyList()
                    val mediaImages = cinePlusViewModel.getThumbnailUrl(mediaThumbnails.map(ContentMappers::thumbnailToImage), ThumbnailType.MEDIUM_16_9)
                    val providerRaw = categoryDetail?.provider
                    val providerInfo = if (providerRaw != null) ContentMappers.providerToInfo(providerRaw) else null
                    val mediaGenre = categoryDetail?.type ?: ""
                    val backgroundImage = cinePlusViewModel.getThumbnailUrl(mediaThumbnails.map(ContentMappers::thumbnailToImage), ThumbnailType.XLARGE_16_9)
                    val mediaDescription = if (!isVodOrSports) episode?.description ?: "" else categoryDetail?.description ?: ""
                    val mediaDirector = if (!isVodOrSports) {
                        listOf(children?.slug ?: "", episode?.slug ?: "").toString()
                    } else {
                        listOf(categoryDetail?.slug).toString()
                    }
                    val mediaRating = categoryDetail?.genres
                    val mediaStreamingQuality = categoryDetail?.rated
                    val playbackDisplayInfo = if (!isVodOrSports) {
                        PlaybackDisplayInfo(
                            mainTitle = categoryDetail?.name ?: "",
                            episodeTitle = episode?.name ?: "",
                            seasonNumber = seasonIndex + 1,
                            episodeNumber = episodeIndex + 1,
                            showSeasonEpisodeNumbers = true
                        )
                    } else null
                    cinePlusViewModel.setMediaItem(
                        MediaItem(
                            id = mediaId,
                            parentTitle = mediaName,
                            parentSlug = mediaType,
                            slug = mediaSlug,
                            title = mediaTitle,
                            description = mediaDescription,
                            thumbnailImage = mediaImages,
                            provider = providerInfo,
                            bannerImage = backgroundImage,
                            playlist = playListItems,
                            type = mediaGenre,
                            childrenEpisodeIndex = mediaDirector,
                            genres = mediaRating,
                            rated = mediaStreamingQuality,
                            displayInfo = playbackDisplayInfo
                        )
                    )
                    // firstOrNull sends null when the detail is missing or has no trailers.
                    cinePlusViewModel.setTrailer(getCategoryDetailState(categoryDetailState)?.trailers?.firstOrNull())
                    // Turned back on after performButtonAction cleared it at the start.
                    cinePlusViewModel.setBannerLoading(true)
                    onNavigate(Screen.Player)
                }
                // The button enum itself tells likeUnlikeContent whether to like or dislike.
                // Episodic content is rated per episode, and vod and sports per title. The
                // completion callback is empty, so nothing here reacts to the result.
                DetailScreenButtonEnum.LIKE, DetailScreenButtonEnum.DISLIKE -> {
                    val categoryDetail = getCategoryDetailState(categoryDetailState)
                    val isVodOrSports = categoryDetail?.type == "vod" || categoryDetail?.type == "sports"
                    // A null or empty season or episode list gives a null episode, and then a null
                    // id and slug are passed on.
                    val episode = if (!isVodOrSports) categoryDetail?.children?.takeIf { it.isNotEmpty() }?.get(seasonIndex)?.episodes?.takeIf { it.isNotEmpty() }?.get(episodeIndex) else null
                    detailViewModel.likeUnlikeContent(
                        button.buttonEnum,
                        if (!isVodOrSports) episode?.id else categoryDetail?.id,
                        if (!isVodOrSports) episode?.contentSlug else categoryDetail?.contentSlug
                    ) { }
                }
                DetailScreenButtonEnum.ADD_TO_MY_LIST -> {
                    // Nothing is added when the clicked item has no id. The entry is keyed by the
                    // item's id, not the detail's.
                    item?.id?.let { id ->
                        val categoryDetail = getCategoryDetailState(categoryDetailState)
                        // title
                        val title = categoryDetail?.name
                        // description (prefer item override)
                        val description = item.description?.takeIf { it.isNotEmpty() } ?: categoryDetail?.description
                        val firebaseItemId = item.image
                        // Item's type, or the detail type when it is empty
                        val type = item.type?.takeIf { it.isNotEmpty() } ?: categoryDetail?.type
                        val thumbnails = item.thumbnails
                        // The item's fields take priority. Provider falls back to the mapped
                        // detail provider only when the item's is null, while description and type
                        // also fall back when they are empty.
                        val provider = item.provider ?: categoryDetail?.provider?.let { ContentMappers.providerToInfo(it) }
                        val isVodOrSports = categoryDetail?.type == "vod" || categoryDetail?.type == "sports"
                        val episode = if (!isVodOrSports) categoryDetail?.children?.takeIf { it.isNotEmpty() }?.get(seasonIndex)?.episodes?.takeIf { it.isNotEmpty() }?.get(episodeIndex) else null
                        // Cast names of the episode, or of the detail for vod and sports
                        val cast: List<String> = detailViewModel.getCastNames(
                            if (!isVodOrSports) episode?.casts else categoryDetail?.casts
                        )
                        val director: List<String> = if (!isVodOrSports) {
                            detailViewModel.getDirectorNames(categoryDetail?.directors)
                        } else {
                            detailViewModel.getDirectorNames(categoryDetail?.directors)
                        }
                        // The detail's slug fills both slug and categorySlug of the list entry.
                        val slug = categoryDetail?.slug
                        val genre = categoryDetail?.genres
                        cinePlusViewModel.addToMyList(
                            MyListModel(
                                id = id,
                                name = title,
                                description = description,
                                image = firebaseItemId,
                                type = type,
                                slug = slug,
                                thumbnails = thumbnails,
                                provider = provider,
                                cast = cast,
                                director = director,
                                categorySlug = slug,
                                genres = genre,
                            ), { message ->
                                messageState.value = message
                                // The callback raises the error flag for every message it
                                // receives, whatever that message says.
                                errorVisibleState.value = true
                            }
                        )
                    }
                }
                DetailScreenButtonEnum.REMOVE_FROM_MY_LIST -> {
                    // Removal is keyed by the detail's slug. If the detail or its slug is missing,
                    // nothing happens.
                    getCategoryDetailState(categoryDetailState)?.slug?.let {
                        cinePlusViewModel.removeFromMyListById(
                            it, { message ->
                                messageState.value = message
                                errorVisibleState.value = true
                            }
                        )
                    }
                }
                DetailScreenButtonEnum.SEASON_EPISODES -> {
                    // Resets the selected episode to the first one before opening the season list.
                    detailViewModel.setSelectedEpisode(0)
                    onNavigate(Screen.SeasonEpisodes)
                }
                DetailScreenButtonEnum.REMOVE_CONTINUE_WATCHING -> {
                    // This only raises the flag; whatever holds removeContinueWatchingState acts
                    // on it.
                    removeContinueWatchingState.value = true
                }
            }
        }
        /**
         * Lets the instance be called as a plain click handler, with every press running
         * performButtonAction again from the start.
         */
        override fun invoke() {
            performButtonAction()
        }
    }
