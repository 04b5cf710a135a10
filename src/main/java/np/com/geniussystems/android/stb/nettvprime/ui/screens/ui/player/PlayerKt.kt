/*
 * Shows the on-demand player screen and drives playlist navigation around it. When the selected
 * item changes, it either sets up DRM for a trailer or fetches media info and, if ads are enabled,
 * a banner ad. During that time a dimmed thumbnail with a loader covers the screen. Once loading
 * ends, it writes metadata, the episode list, subtitles, film strip timing and DRM into the shared
 * config objects before composing VideoPlayer, which reads them. Player callbacks read the current
 * item from State and go to handlePlayerState or handlePlayListItemClick. Those fetch a
 * neighbouring item's media info, rewrite the shared config through applyPlaylistItemConfig,
 * replace the view model's item and only then reload the player.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlayListItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlaybackDisplayInfo
import np.com.geniussystems.android.stb.nettvprime.data.model.player.WatchHistorySource
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.player_compose.player.cinePlayer.PlayerAd
import np.com.geniussystems.android.stb.player_compose.player.cinePlayer.CinematicPlayerLoader
import np.com.geniussystems.android.stb.player_compose.player.cinePlayer.VideoPlayer
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.config.FilmStripConfig
import np.com.geniussystems.android.stb.player_compose.player.config.MediaMetadataConfig
import np.com.geniussystems.android.stb.player_compose.player.config.SubtitleConfig
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme
import np.com.geniussystems.android.stb.player_compose.player.model.MediaDrmConfiguration
import np.com.geniussystems.android.stb.player_compose.player.model.MediaMetadata
import np.com.geniussystems.android.stb.player_compose.player.model.PlaylistItem
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel
import tracking.ContentTracker

/**
 * Screen entry point: everything it shows comes from CinePlusViewModel flows, and onBackPressed
 * receives whichever item is current when the screen is left.
 */
@Composable
fun PlayerScreen(
    viewModel: CinePlusViewModel,
    onBackPressed: (MediaItem?) -> Unit
) {
    // Needed only for Coil's image loader in the preload effect below.
    val context = LocalContext.current

    // The State object is kept as well as the delegated value so the callbacks handed to
    // VideoPlayer read the item current at call time, not the one captured at composition.
    val selectedMediaItemState = viewModel.mediaItem.collectAsState()
    val selectedMediaItem by selectedMediaItemState
    val isLoading by viewModel.isLoading.collectAsState()

    // Starts true so the loading overlay covers the screen until media info decides whether an ad
    // is needed; the trailer path clears it straight away.
    val isFetchingAd = remember { mutableStateOf(true) }

    val selectedSeasonIndex by viewModel.selectedSeasonIndex.collectAsState()
    val selectedEpisodeIndex by viewModel.selectedEpisodeIndex.collectAsState()
    val selectedSeasonName by viewModel.selectedSeasonName.collectAsState()
    val playerIdentifier by viewModel.watermark.collectAsState()
    val drmToken by viewModel.drmToken.collectAsState()
    val fingerPrintValue by viewModel.deviceId.collectAsState()
    val fingerPrintDuration by viewModel.fingerPrintDuration.collectAsState()
    val fingerPrintInterval by viewModel.fingerPrintInterval.collectAsState()

    // Holds an empty image with a false video flag until the banner ad fetch replaces it.
    var playerAdInfo = remember { mutableStateOf(PlayerAd("", false)) }

    val trailer by viewModel.selectedTrailer.collectAsState()
    // Kept as State for the same reason as the media item: onLifecycleEvent reads it later, at
    // event time.
    val isTrailerState = viewModel.isTrailer.collectAsState()
    val isTrailer by isTrailerState

    // Preload the background image shown while the player is loading
    val loadingImageUrl = selectedMediaItem?.thumbnailImage
    // Keyed on the URL, so the preload runs again only when the thumbnail changes; enqueueing with
    // both caches enabled lets the overlay image below load from cache.
    LaunchedEffect(loadingImageUrl) {
        if (!loadingImageUrl.isNullOrBlank()) {
            context.imageLoader.enqueue(
                ImageRequest.Builder(context)
                    .data(loadingImageUrl)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build()
            )
        }
    }

    // Runs again on every change of the selected item; isTrailer is read when the effect starts
    // and is not a key, so a change to it alone does not rerun this.
    LaunchedEffect(selectedMediaItem) {
        if (isTrailer) {
            isFetchingAd.value = false
            // Fullscreen is reset to false first, set true while a release is being prepared, and
            // set back to false on every outcome of that work.
            viewModel.setFullscreen(false)
            // A trailer with no releases gets only the reset above and no DRM setup here.
            if (trailer?.optional?.releases?.isNotEmpty() == true) {

                viewModel.setFullscreen(true)
                val providerName = selectedMediaItem?.provider?.name
                // Case-insensitive match on one provider name; a null provider goes to the else
                // branch.
                if (providerName?.equals("lionsgate", ignoreCase = true) == true) {

                    // The pid of the first release goes through toString(), so a missing pid is
                    // sent as the text "null"; on error the screen is left with the current item.
                    viewModel.fetchDrm(
                        provider = "lionsgate",
                        pid = trailer?.optional?.releases?.firstOrNull()?.pid.toString(),
                        protectionScheme = trailer?.protectionScheme ?: "",
                        onSuccess = {
                            viewModel.setFullscreen(false)
                        },
                        onError = {
                            viewModel.setFullscreen(false)
                            onBackPressed(selectedMediaItem)
                        }
                    )
                } else {
                    // get(0) cannot fail here because the enclosing check already required a
                    // non-empty release list.
                    val drmUrl = trailer?.optional?.releases?.get(0)

                    if (drmUrl != null) {
                        // The release URL becomes the Widevine license URL with an empty token.
                        DrmConfig.setDrmConfig(
                            MediaDrmConfiguration(
                                drmUrl.url.orEmpty(), "", DrmProtectionScheme.WIDEVINE
                            )
                        )
                    }
                    viewModel.setFullscreen(false)
                }
            }

        } else {
            // Non-trailer path: media info is looked up by the item's slug, and the ad decision
            // waits for it.
            viewModel.fetchMediaInfo(
                url = selectedMediaItem?.slug,
                onSuccess = {
                    selectedMediaItem?.parentSlug
                    val isShowAds = viewModel.mediaInfo.value?.showAds ?: false
                    isFetchingAd.value = isShowAds
                    if (isShowAds) {
                        viewModel.fetchBannerAdInfo(
                            onSuccess = {
                                playerAdInfo.value =
                                    PlayerAd(it.firstOrNull()?.image.orEmpty(),
                                        it.firstOrNull()?.isVideo ?: true)
                                viewModel.viewModelScope.launch(Dispatchers.Main) {
                                    // The Compose state write is posted to the Main dispatcher
                                    // through the view model scope.
                                    isFetchingAd.value = false
                                }

                            }, onError = {
                                viewModel.viewModelScope.launch(Dispatchers.Main) {
                                    isFetchingAd.value = false
                                }
                            }
                        )
                    }
                    viewModel.logEvent(
                        "cineplus_play", mapOf(
                            "episode_name" to "${selectedMediaItem?.parentTitle}(${selectedMediaItem?.title})",
                            "slug" to selectedMediaItem?.slug.toString(),
                            "video_name" to selectedMediaItem?.parentTitle.toString()
                        )
                    )
                    viewModel.setFullscreen(false)
                },
                onError = {
                    onBackPressed(selectedMediaItem)
                }
            )
        }
    }

    // While this is true the player is not composed at all, only the overlay.
    val showLoading = isLoading || isFetchingAd.value

    // Keys stay in the player (no move leaves it for the drawer) until BACK.
    @OptIn(ExperimentalComposeUiApi::class)
    Box(modifier = Modifier.fillMaxSize().focusProperties { exit = { FocusRequester.Cancel } }.focusGroup()) {

        // The player appears only after loading ends, so the config writes below see the fetched
        // media info.
        if (!showLoading) {
            // Missing item fields fall back to id -1 and empty strings. The URL comes from the
            // trailer or from the first adaptive URL. Trailers get no subtitle line. The season
            // and episode values are passed by position.
            val metadata = MediaMetadata(
                currentMediaItemId = selectedMediaItem?.id ?: -1,
                mediaParentSlug = selectedMediaItem?.parentSlug ?: "",
                mediaSlug = selectedMediaItem?.slug ?: "",
                mediaUrl = (if (isTrailer) trailer?.url
                    else viewModel.mediaInfo.value?.adaptiveUrls?.firstOrNull()?.playUrl)
                    ?: "",
                mediaTitle = getMediaMainTitle(selectedMediaItem),
                mediaInfo = if (isTrailer) null else getMediaSubtitle(selectedMediaItem),
                mediaChildrenEpisodeIndex = selectedMediaItem?.childrenEpisodeIndex ?: "",
                selectedSeasonIndex,
                selectedEpisodeIndex,
                selectedSeasonName,
                fingerPrintValue = fingerPrintValue,
                fingerPrintDuration = fingerPrintDuration,
                fingerPrintInterval = fingerPrintInterval
            )
            // The license URL is the first release of the trailer or of the first adaptive URL, or
            // an empty string when there is none.
            val drmLicenseUrl = if (isTrailer) {
                trailer?.optional?.releases?.firstOrNull()?.url ?: ""
            } else {
                viewModel.mediaInfo.value?.adaptiveUrls?.firstOrNull()?.optional?.releases?.firstOrNull()?.url
                    ?: ""
            }

            Box(modifier = Modifier.fillMaxSize()) {
                // The shared config objects are written during composition, on every recomposition
                // of this block, before VideoPlayer reads them.
                MediaMetadataConfig.setMediaMetaData(metadata)

                // Each playlist entry becomes a player item; a blank entry thumbnail falls back to
                // the parent's thumbnail, and the display title prefers the display-info main
                // title.
                val episodeList = selectedMediaItem?.playlist?.map {
                    val thumbnail = it.mediaThumbnail.ifBlank { selectedMediaItem?.thumbnailImage ?: "" }
                    val subtitle = getPlaylistMainTitle(it)
                    PlaylistItem(
                        slug = it.slug,
                        title = it.mediaTitle,
                        description = it.mediaInfo,
                        thumbnail = thumbnail,
                        displayTitle = subtitle
                    )
                }?.toMutableList() ?: mutableListOf()

                // Trailers get no episode list and always start at position 0.
                MediaMetadataConfig.episodeList = if (isTrailer) mutableListOf() else episodeList
                MediaMetadataConfig.watchDuration = if (isTrailer) 0L else viewModel.seekPosition.value
                SubtitleConfig.setSubtitles(viewModel.subtitles.value)
                // Trailers and live items get no film strip and a rate of 0.0.
                val skipFilmStrip = isTrailer
                        || (selectedMediaItem?.isLive == true)
                FilmStripConfig.filmStripList = if (skipFilmStrip) emptyList() else viewModel.filmStripImages.value
                FilmStripConfig.filmStripSecondsPerThumbnail =
                    if (!skipFilmStrip && viewModel.filmStripImages.value.isNotEmpty())
                        // Example: 600000 ms over 120 images gives 600000 / 1000 / 120 = 5.0
                        // seconds per thumbnail; the non-empty guard prevents dividing by a size
                        // of zero.
                        viewModel.filmStripDuration.value.toDouble() / 1000 / viewModel.filmStripImages.value.size
                    else 0.0
                // When a token exists, this replaces any config the trailer branch wrote, using
                // the license URL chosen above.
                drmToken?.let {
                    DrmConfig.setDrmConfig(
                        MediaDrmConfiguration(drmLicenseUrl, it, DrmProtectionScheme.WIDEVINE)
                    )
                }

                // Each callback receives State holders rather than values, and auto-play is on
                // only for live items.
                VideoPlayer(
                    playerIdentifier.toString(),
                    drmConfig = DrmConfig,
                    subtitleConfig = SubtitleConfig,
                    mediaMetaConfig = MediaMetadataConfig,
                    filmStripConfig = FilmStripConfig,
                    onPlayerState = { state, videoPlayerViewModel ->
                        onPlayerStateChange(selectedMediaItemState, viewModel, onBackPressed, state, videoPlayerViewModel)
                    },
                    onPlaylistItemClick = { slug, videoPlayerViewModel ->
                        onPlayListItemSelected(selectedMediaItemState, viewModel, slug, videoPlayerViewModel)
                    },
                    onSaveToWatchHistory = { data, event ->
                        onLifecycleEvent(isTrailerState, selectedMediaItemState, viewModel, onBackPressed, data, event)
                    },
                    onRemoveFromWatchHistory = {
                        removeWatchHistory(selectedMediaItemState, viewModel, it)
                    },
                    ad = playerAdInfo.value,
                    autoPlay = selectedMediaItem?.isLive == true,
                    onBack = {
                        notifyBackPressed(onBackPressed, selectedMediaItemState)
                    }
                )
            }
        }

        // The overlay appears with no transition and fades out over 1000 ms, so for that second it
        // sits on top of the player as it appears.
        AnimatedVisibility(
            visible = showLoading,
            enter = EnterTransition.None,
            exit = fadeOut(animationSpec = tween(durationMillis = 1000))
        ) {
            Box {
                // The loading and error slots are empty, so only a successfully loaded thumbnail
                // is drawn, cropped to fill the screen.
                SubcomposeAsyncImage(
                    model = loadingImageUrl,
                    contentDescription = "Player loading background",
                    modifier = Modifier.fillMaxSize(),
                    loading = {},
                    success = { SubcomposeAsyncImageContent() },
                    error = {},
                    contentScale = ContentScale.Crop
                )
                // A 75% black scrim over the thumbnail.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.75f))
                )
                // The loader shows the same main title the player uses.
                CinematicPlayerLoader(getMediaMainTitle(selectedMediaItem), Modifier.fillMaxSize())
            }
        }
    }
}

/**
 * Reads the current item only when the player reports a state, then hands the integer state to
 * handlePlayerState.
 */
private fun onPlayerStateChange(
    selectedMediaItem: State<MediaItem?>,
    viewModel: CinePlusViewModel,
    onBackPressed: (MediaItem?) -> Unit,
    it: Int,
    playerViewModel: VideoPlayerViewModel
) {
    val currentSelectedMediaItem = selectedMediaItem.value
    handlePlayerState(
        it,
        currentSelectedMediaItem,
        viewModel,
        playerViewModel,
        onBackPressed
    )
}

/**
 * Resolves the current item at click time and forwards the clicked slug.
 */
private fun onPlayListItemSelected(
    selectedMediaItem: State<MediaItem?>,
    viewModel: CinePlusViewModel,
    it: String,
    playerViewModel: VideoPlayerViewModel
) {
    val currentSelectedMediaItem = selectedMediaItem.value
    handlePlayListItemClick(
            it, currentSelectedMediaItem, viewModel, playerViewModel
        )
}

/**
 * Called when the player asks to save watch history. Trailers and live items save nothing; for
 * them any event other than ON_PAUSE leaves the screen at once. Other items first store a copy of
 * contentDetails with the current slug and type and isLive false. They then save the params in a
 * coroutine and leave only after that, again except on ON_PAUSE.
 */
private fun onLifecycleEvent(
    isTrailer: State<Boolean>,
    selectedMediaItem: State<MediaItem?>,
    viewModel: CinePlusViewModel,
    onBackPressed: (MediaItem?) -> Unit,
    params: Map<String, Any>,
    event: Lifecycle.Event
) {
    val isSpecialContent = isTrailer.value ||
            (selectedMediaItem.value?.isLive == true)
    if (isSpecialContent) {
        if (event != Lifecycle.Event.ON_PAUSE) {
            onBackPressed(selectedMediaItem.value)
        }
        return
    }
    val currentWatchHistory =
        viewModel.contentDetails.value

    currentWatchHistory?.let { item ->
        viewModel.setWatchHistoryItem(
            item.copy(
                slug = selectedMediaItem.value?.slug,
                isLive = false,
                type = selectedMediaItem.value?.type
            )
        )
    }
    viewModel.viewModelScope.launch {
        // A null source, or any source other than SPORTS, goes to the general history.
        when (selectedMediaItem.value?.watchHistorySource) {
            WatchHistorySource.SPORTS -> viewModel.saveToSportsWatchHistory(params)
            else -> viewModel.saveToWatchHistory(params)
        }
        // Waits 500 ms after the save call returns before leaving.
        delay(500)
        if (event != Lifecycle.Event.ON_PAUSE) {
            onBackPressed(selectedMediaItem.value)
        }
    }
    // Runs right after the launch, so it happens before the coroutine's save and exit.
    ContentTracker.clear()
}

/**
 * Removal uses the same SPORTS-or-general routing as saving.
 */
private fun removeWatchHistory(
    selectedMediaItem: State<MediaItem?>,
    viewModel: CinePlusViewModel,
    it: String
) {
    when (selectedMediaItem.value?.watchHistorySource) {
        WatchHistorySource.SPORTS -> viewModel.removeFromSportsWatchHistory(it)
        else -> viewModel.removeFromWatchHistory(it)
    }
}

/**
 * Reads the item at back-press time, so a playlist switch made earlier is reflected.
 */
private fun notifyBackPressed(
    onBackPressed: (MediaItem?) -> Unit,
    selectedMediaItem: State<MediaItem?>
) {
    onBackPressed(selectedMediaItem.value)
}

// Helper functions
private fun getMediaSubtitle(mediaItem: MediaItem?): String? =
    buildDisplaySubtitle(mediaItem?.displayInfo)

/**
 * Same subtitle rules as the media item, applied to one playlist entry.
 */
private fun getPlaylistSubtitle(item: PlayListItem): String? =
    buildDisplaySubtitle(item.displayInfo)

/**
 * A null item gives ""; a null or blank main title falls back to the plain title.
 */
private fun getMediaMainTitle(mediaItem: MediaItem?): String {
    if (mediaItem == null) return ""
    return mediaItem.displayInfo?.mainTitle?.takeIf { it.isNotBlank() } ?: mediaItem.title
}

private fun getPlaylistMainTitle(item: PlayListItem): String =
    item.displayInfo?.mainTitle?.takeIf { it.isNotBlank() } ?: item.mediaTitle

/**
 * Returns null only when display info is null or there is no numbered line and no episode title.
 * Example: season 1, episode 3, title "Pilot" with the flag on gives "S01: E03 • Pilot"; with the
 * flag off it gives "Pilot". Numbers pad to two digits only, so 123 stays "S123".
 */
private fun buildDisplaySubtitle(displayInfo: PlaybackDisplayInfo?): String? {
    if (displayInfo == null) return null
    val episodeTitle = displayInfo.episodeTitle?.takeIf { it.isNotBlank() }
    return if (displayInfo.showSeasonEpisodeNumbers &&
        displayInfo.seasonNumber != null &&
        displayInfo.episodeNumber != null
    ) {
        val season = "S" + displayInfo.seasonNumber.toString().padStart(2, '0')
        val episode = "E" + displayInfo.episodeNumber.toString().padStart(2, '0')
        buildList {
            add("$season: $episode")
            episodeTitle?.let(::add)
        }.joinToString(" • ")
    } else {
        episodeTitle
    }
}

/**
 * A "vod" index is returned unchanged. Any other index keeps its first comma-separated value and
 * pairs it with the new slug in List.toString form. Example: "[2, ep-5]" with slug "ep-6" becomes
 * "[2, ep-6]". An empty index gives "[, ep-6]" because split yields one empty string.
 */
fun buildChildrenEpisodeIndex(
    childrenEpisodeIndex: String,
    type: String,
    slug: String
): String {
    return if (type == "vod") {
        childrenEpisodeIndex
    } else {
        val cleaned = childrenEpisodeIndex.removeSurrounding("[", "]")
        val splitValues = cleaned.split(", ")
        listOf(splitValues.firstOrNull(), slug).toString()
    }
}

/**
 * Builds the item for a playlist step: id, slug, title, thumbnail and display info come from the
 * playlist entry, and the rest is copied from the current item. The full playlist is carried over
 * so later next and previous steps still find their neighbours. MediaItem parameters not passed
 * here take their defaults.
 */
private fun createPlaylistMediaItem(
    currentMediaItem: MediaItem,
    playlistItem: PlayListItem
): MediaItem {
    return MediaItem(
        id = playlistItem.id,
        parentTitle = currentMediaItem.parentTitle,
        parentSlug = currentMediaItem.parentSlug,
        slug = playlistItem.slug,
        title = playlistItem.mediaTitle,
        description = currentMediaItem.description,
        thumbnailImage = playlistItem.mediaThumbnail.ifBlank { currentMediaItem.thumbnailImage },
        provider = currentMediaItem.provider,
        bannerImage = currentMediaItem.bannerImage,
        playlist = currentMediaItem.playlist,
        type = currentMediaItem.type,
        childrenEpisodeIndex = buildChildrenEpisodeIndex(
            childrenEpisodeIndex = currentMediaItem.childrenEpisodeIndex,
            type = currentMediaItem.type,
            slug = playlistItem.slug
        ),
        genres = currentMediaItem.genres,
        rated = currentMediaItem.rated,
        watchHistorySource = currentMediaItem.watchHistorySource,
        displayInfo = playlistItem.displayInfo
    )
}

// Player control functions
fun handlePlayerState(
    playbackState: Int,
    mediaItem: MediaItem?,
    viewModel: CinePlusViewModel,
    videoPlayerViewModel: VideoPlayerViewModel,
    onBackPressed: (MediaItem?) -> Unit
) {
    // With a playlist, only the ended state and the two request codes below act; every state still
    // returns here without reaching the code after the block.
    if (mediaItem != null && !mediaItem.playlist.isNullOrEmpty()) {
        // Requires the current slug to appear exactly once in the playlist; single throws if it is
        // missing or repeated.
        val currentPlayerItem = mediaItem.playlist.single { mediaItem.slug == it.slug }
        val currentPlayerItemIndex = mediaItem.playlist.indexOf(currentPlayerItem)

        when (playbackState) {
            // Playback ended: continue with the next item or leave the player
            Player.STATE_ENDED -> {
                // Example: with 5 items, index 3 moves on to index 4, while index 4 is last and
                // leaves the player.
                if (currentPlayerItemIndex < mediaItem.playlist.size - 1) {
                    // The seek position is reset so the next item starts from the beginning rather
                    // than the finished item's position.
                    viewModel.setSeekPosition(0L)
                    viewModel.viewModelScope.launch {
                        viewModel.setSeekPosition(0L)
                        val nextItem = mediaItem.playlist[currentPlayerItemIndex + 1]
                        // The next item's media info must be fetched before
                        // applyPlaylistItemConfig, which reads it from the view model.
                        viewModel.fetchMediaInfo(
                            url = nextItem.slug,
                            onSuccess = {
                                applyPlaylistItemConfig(viewModel, nextItem, mediaItem.parentSlug) {
                                    val updatedMediaItem =
                                        createPlaylistMediaItem(mediaItem, nextItem)
                                    viewModel.setMediaItem(updatedMediaItem)
                                    // Reload comes last, after the config and the new item are
                                    // set.
                                    videoPlayerViewModel.reloadMediaSafely()
                                }
                            },
                            onError = {
                                onBackPressed(mediaItem)
                            }
                        )
                    }
                } else {
                    onBackPressed(mediaItem)
                }
            }

            // Previous playlist item requested
            9 -> {
                // At the first item there is nothing earlier, so only the buffering flag is
                // cleared.
                if (currentPlayerItemIndex > 0) {
                    viewModel.setSeekPosition(0L)
                    viewModel.viewModelScope.launch {
                        val previousItem = mediaItem.playlist[currentPlayerItemIndex - 1]
                        // Fetch errors are ignored, leaving the current item and config untouched.
                        viewModel.fetchMediaInfo(
                            url = mediaItem.playlist[currentPlayerItemIndex - 1].slug,
                            onSuccess = {
                                applyPlaylistItemConfig(viewModel, previousItem, mediaItem.parentSlug) {
                                    val updatedMediaItem =
                                        createPlaylistMediaItem(mediaItem, previousItem)
                                    viewModel.setMediaItem(updatedMediaItem)
                                    videoPlayerViewModel.reloadMediaSafely()
                                }
                            },
                            onError = { }
                        )
                    }
                } else {
                    // Clears the buffering indicator, since no item change follows.
                    videoPlayerViewModel.setBuffering(false)
                }
            }

            // Next playlist item requested
            10 -> {
                // Same bounds rule as the ended case, but the last item clears buffering instead
                // of leaving.
                if (currentPlayerItemIndex < mediaItem.playlist.size - 1) {
                    viewModel.setSeekPosition(0L)
                    viewModel.viewModelScope.launch {
                        val nextItem = mediaItem.playlist[currentPlayerItemIndex + 1]
                        viewModel.fetchMediaInfo(
                            url = nextItem.slug,
                            onSuccess = {
                                applyPlaylistItemConfig(viewModel, nextItem, mediaItem.parentSlug) {
                                    val updatedMediaItem =
                                        createPlaylistMediaItem(mediaItem, nextItem)
                                    viewModel.setMediaItem(updatedMediaItem)
                                    videoPlayerViewModel.reloadMediaSafely()
                                }
                            },
                            onError = { }
                        )
                    }
                } else {
                    videoPlayerViewModel.setBuffering(false)
                }
            }
        }
        return
    }

    // Reaching this point means the item is null or has no playlist, so the second test holds for
    // every case. An ended live item is ignored; any other end, including a null item, leaves the
    // player.
    if (playbackState == Player.STATE_ENDED) {
        if (mediaItem?.isLive == true) return
        if (mediaItem?.playlist.isNullOrEmpty() || mediaItem?.type == "vod") {
            onBackPressed(mediaItem)
        }
    }
}

/**
 * Fetches media info for the clicked slug and switches only if exactly one playlist entry has that
 * slug. A null item, a missing or duplicated slug, or a fetch error leaves playback as it is.
 */
fun handlePlayListItemClick(
    slug: String, mediaItem: MediaItem?, viewModel: CinePlusViewModel,
    videoPlayerViewModel: VideoPlayerViewModel
) {
    viewModel.viewModelScope.launch {
        viewModel.fetchMediaInfo(
            slug,
            onSuccess = {
                mediaItem?.playlist?.singleOrNull { playlistItem -> playlistItem.slug == slug }
                    ?.let { playlistItem ->

                        applyPlaylistItemConfig(
                            viewModel,
                            playlistItem,
                            mediaItem.parentSlug
                        ) {
                            val updatedMediaItem = createPlaylistMediaItem(
                                mediaItem,
                                playlistItem
                            )
                            viewModel.setMediaItem(updatedMediaItem)
                            videoPlayerViewModel.reloadMediaSafely()
                        }
                    }
            },
            onError = {}
        )
    }
}

/**
 * Must run after fetchMediaInfo has succeeded for the entry, because the play URL, film strip and
 * subtitles are read from the view model's current values. The metadata gets only id, slugs, URL,
 * title and subtitle; the other MediaMetadata fields take their defaults. Unlike the screen, this
 * path does not skip the film strip.
 */
fun applyPlaylistItemConfig(
    viewModel: CinePlusViewModel,
    playlistItem: PlayListItem,
    parentSlug: String,
    onNotifyPlayer: (() -> Unit)
) {
    val mediaInfo = viewModel.mediaInfo.value?.adaptiveUrls
    MediaMetadataConfig.setMediaMetaData(
        MediaMetadata(
            currentMediaItemId = playlistItem.id,
            mediaParentSlug = parentSlug,
            mediaSlug = playlistItem.slug,
            mediaUrl = mediaInfo?.firstOrNull()?.playUrl ?: "",
            mediaTitle = getPlaylistMainTitle(playlistItem),
            mediaInfo = getPlaylistSubtitle(playlistItem)
        )
    )
    FilmStripConfig.filmStripList = viewModel.filmStripImages.value
    FilmStripConfig.filmStripSecondsPerThumbnail =
        if (viewModel.filmStripImages.value.isEmpty()) 0.0
        else viewModel.filmStripDuration.value.toDouble() / 1000 / viewModel.filmStripImages.value.size
    SubtitleConfig.setSubtitles(viewModel.subtitles.value)
    // Called last so the caller's item swap and reload see the config already written.
    onNotifyPlayer()
}
