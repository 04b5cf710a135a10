package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.app.Application
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.Category
import domain.ContentDetail
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.core.ContentUpdater
import np.com.geniussystems.android.stb.nettvprime.core.DataStoreManager
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.data.model.config.CinePlusCategoryPositionsConfigModel
import np.com.geniussystems.android.stb.networkcall.domain.usecase.BannerAdsUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDrmTokenUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFeaturedBannerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFilmStripUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSearchShowcaseUseCase
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.config.FilmStripConfig
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme
import np.com.geniussystems.android.stb.player_compose.player.model.FilmStripBitmapImage
import np.com.geniussystems.android.stb.player_compose.player.model.MediaDrmConfiguration
import usecases.AppUseCase
import usecases.SportsWatchHistoryUseCase
import usecases.WatchHistoryUseCase

@HiltViewModel
class CinePlusViewModel @Inject constructor(
    val app: Application,
    private val repository: AppUseCase,
    private val fingerPrintUseCase: GetFingerPrintUseCase,
    private val btbnUseCase: GetBtbnUseCase,
    private val categoriesUseCase: GetCinePlusCategoriesUseCase,
    private val topContentUseCase: GetCinePlusTopContentUseCase,
    private val recommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val bannerAdsUseCase: BannerAdsUseCase,
    private val searchShowcaseUseCase: GetSearchShowcaseUseCase,
    private val getFeaturedBannerUseCase: GetFeaturedBannerUseCase,
    private val getTrailerUseCase: GetCinePlusContentTrailerUseCase,
    private val drmTokenUseCase: GetDrmTokenUseCase,
    private val getFilmStripUseCase: GetFilmStripUseCase,
    private val sportsWatchHistoryUseCase: SportsWatchHistoryUseCase,
    private val watchHistoryUseCase: WatchHistoryUseCase,
    private val dataStoreManager: DataStoreManager,
    private val appPreferences: ContentUpdater,
) : ViewModel() {

    private var lastRequestedPage: Int? = null
    private var pendingCallback: (() -> Unit)? = null

    private val error: MutableStateFlow<List<Category>?>
    private var _isLoading: MutableStateFlow<Boolean>
    val isLoading: StateFlow<Boolean>
    val isRefreshing: StateFlow<Boolean>
    private var _isRefreshing: MutableStateFlow<Boolean>
    private val _errorMessage: MutableStateFlow<ErrorMessage?>
    val errorMessage: StateFlow<ErrorMessage?>
    private val btbnError: MutableStateFlow<List<Category>?>
    private val topContent: MutableStateFlow<List<Category>>
    private val categories: MutableStateFlow<List<Category>>
    private val categoriesLoading: MutableStateFlow<Boolean>
    private val _selectedCategoryIndex: MutableStateFlow<Int>
    val selectedCategoryIndex: StateFlow<Int>
    private val selectedItemIndex: MutableStateFlow<Int>
    private var _featuredBanners: MutableStateFlow<List<FeaturedBannerModel>>
    val featuredBanners: StateFlow<List<FeaturedBannerModel>>
    var trailerUrl: StateFlow<String>
    private val isBuffering: MutableStateFlow<Boolean>
    val bufferingState: StateFlow<Boolean>
    val previewUrl: StateFlow<String>
    val contentDetail: StateFlow<ContentDetail>
    private var filmStrips: MutableStateFlow<List<FilmStripBitmapImage>>
    private var filmStripIndexData: MutableStateFlow<Int>
    val activePlayer: StateFlow<ExoPlayer?>
    private val _isPlayerReady: MutableStateFlow<Boolean>
    val isPlayerReady: StateFlow<Boolean>
    private val _splashMedia: MutableStateFlow<SplashMedia?>
    val splashMedia: StateFlow<SplashMedia?>

    /**
     * This is false again after resetCategories, which empties both lists.
     */
    fun hasEmittedContentInThisSession(): Boolean =
        categories.value.isNotEmpty() || topContent.value.isNotEmpty()

    data class SplashMedia(val url: String, val type: String, val timeOut: Int)

    private data class DrmData(
        val watermarkText: String,
        val drmToken: String,
        val engineReportApi: String? = null
    )

    private data class ContinueWatchingPositions(
        val cwj: Int,
        val rc: Int,
        val top10: Int,
        val lv: Int,
    )

    /**
     * position is the target index in the merged category list. order breaks ties between equal
     * positions.
     */
    private data class PositionedCinePlusCategory(
        val category: Category,
        val position: Int,
        val order: Int,
    )


    private fun loadMyListData(list: List<MyListModel>) {
        viewModelScope.launch {
            myList.value = list
            myListLoading.value = false
        }
    }

    private fun applyVolume() {
        // The player is muted while buffering and restored to full volume otherwise. This does
        // nothing when no player is active.
        activePlayer.value?.volume = if (isBuffering.value) 0f else 1f
    }

    // Inserts the promoted categories at their configured positions between the main ones.
    private fun mergeCategories(
        main: List<Category>,
        promoted: List<PositionedCinePlusCategory>
    ): List<Category> {
        if (promoted.isEmpty()) return main
        // Sorting by position, then order, fixes the final layout. For equal positions, the lower
        // order comes first and the later one lands one index further on.
        val sorted = promoted.sortedWith(compareBy<PositionedCinePlusCategory> { it.position }
            .thenBy { it.order })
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

    private fun buildMediaItem(
        url: String,
        subtitles: List<MediaItem.SubtitleConfiguration> = emptyList(),
        mediaDrmConfig: MediaDrmConfiguration?
    ): MediaItem {
        val builder = MediaItem.Builder()
            .setUri(url)
            .setSubtitleConfigurations(subtitles)

        // Schemes other than Widevine get no DRM configuration on the item.
        if (mediaDrmConfig != null && mediaDrmConfig.protectionScheme == DrmProtectionScheme.WIDEVINE) {
            builder.setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(mediaDrmConfig.licenseUrl)
                    .build()
            )
        }
        return builder.build()
    }

    private fun buildContinueWatchingPositions(
        positionsModel: CinePlusCategoryPositionsConfigModel?,
    ): ContinueWatchingPositions = ContinueWatchingPositions(
        cwj = A2(positionsModel?.continueWatching, 1, "continue_watching"),
        rc = A2(positionsModel?.recommendation, 0, "recommendation"),
        top10 = A2(positionsModel?.topContents, 0, "top_contents"),
        lv = A2(positionsModel?.tournaments, 5, "tournaments")
    )

    private fun observeSportsWatchHistoryChanges() {
        // The collector runs until viewModelScope is cancelled. Each emission replaces the whole
        // sports row.
        viewModelScope.launch {
            sportsWatchHistoryUseCase.a().asFlow().collect { watchHistories ->
                if (watchHistories.isNotEmpty()) {
                    sportsContinueWatching.value = watchHistories.map { history ->
                        ContentItem(
                            id = history.id.toString(),
                            title = history.title.orEmpty(),
                            url = "",
                            responseType = "sports",
                            contentType = "sports",
                            externalId = history.eventId,
                            imageVerticalUrl = "",
                            imageHorizontalUrl = history.imageHorizontalUrl,
                            plan = history.plan,
                            progress = progressRatio(history.seekPositionMs, history.durationMs),
                            previewUrl = "",
                            episodeTitle = "",
                            season = history.season,
                            episodeNo = history.episodeNo,
                            startHours = history.startTime.orEmpty(),
                            endHours = history.endTime.orEmpty()
                        )
                    }
                } else {
                    // An empty sports history is published as null, not as an empty list.
                    sportsContinueWatching.value = null
                }
            }
        }
    }

    /**
     * A durationMs of zero or less returns 0.0 instead of Infinity or NaN.
     */
    private fun progressRatio(positionMs: Int, durationMs: Int): Double {
        if (durationMs <= 0) return 0.0
        // positionMs is divided by 1000 before dividing by durationMs. For example, 30000 and 60
        // give 0.5.
        return positionMs.toDouble() / 1000 / durationMs
    }


    // ── Watch History Live Update ────────────────────────────────────

    private fun observeWatchHistoryChanges() {
        viewModelScope.launch {
            watchHistoryUseCase.a().asFlow().collect { histories ->
                val current = categories.value

                // Entries with progress exactly 1.0 are left out. Sorting newest first makes each
                // take(20) keep the most recent entries.
                val validHistories = histories
                    .filter { it.progress != 1.0 }
                    .sortedByDescending { it.lastWatchedTimestamp }


                val recentlyWatched = validHistories.take(20).map { it.toRecentlyWatchedItem() }
                val liveTvHistory = validHistories
                    .filter { it.contentType.equals("live", ignoreCase = true) }
                    .take(20)
                    .map { it.toLiveTvHistory() }

                // Only categories already in the list with these types are updated. No category is
                // added when none of that type exists.
                val updated = current.map { category ->
                    when (category.categoryType) {
                        RECENTLY_WATCHED_CONTENT_TYPE  -> {
                            // An empty history clears the row's content to null and sets pageNo
                            // back to 1. A filled row gets pageNo 2.
                            val newContent = if (recentlyWatched.isNotEmpty()) recentlyWatched
                            else null
                            category.copy(
                                content = newContent,
                                pageNo = if (newContent != null) 2 else 1
                            )
                        }

                        LIVE_TV_HISTORY_CONTENT_TYPE -> {
                            val newContent = if (liveTvHistory.isNotEmpty()) liveTvHistory
                            else null
                            category.copy(
                                content = newContent,
                                pageNo = if (newContent != null) 2 else 1
                            )
                        }

                        else -> category
                    }
                }

                categories.value = updated
                Log.d(
                    "HomeViewModel",
                    "watchHistory updated — recentlyWatched: ${recentlyWatched.size}, liveTvHistory: ${liveTvHistory.size}"
                )
            }
        }
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // outHeight and outWidth must already hold the decoded bounds. When both are zero, the
        // result stays 1.
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles while both halved sides still reach the requested size, so the result is a
            // power of two. Example: 4000x3000 with a request of 1000x750 gives 4, which decodes
            // to 1000x750.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    private fun resetCategories() {
        btbnError.value = null
        topContent.value = emptyList()
        categories.value = emptyList()
        error.value = null
    }

    private fun createMediaSource(url: String, drmData: DrmConfig?): MediaSource {
        val dataSourceFactory = DefaultHttpDataSource.Factory()
        val uri = Uri.parse(url)
        // The type is taken from the path suffix, so a query string does not affect it. The check
        // is case-sensitive.
        val isHls = uri.path?.endsWith(".m3u8") == true

        val isDash = uri.path?.endsWith(".mpd") == true
        return when {
            isHls -> {
                // This branch does not read drmData. DRM is attached whenever the shared DrmConfig
                // yields a provider.
                val mediaDrmConfig = DrmConfig.drmConfig
                val hlsFactory = HlsMediaSource.Factory(dataSourceFactory)

                val mediaItem = buildMediaItem(url, mediaDrmConfig = mediaDrmConfig)
                val provider = createDrmProvider()
                if (provider != null) {
                    hlsFactory.setDrmSessionManagerProvider(provider).createMediaSource(mediaItem)
                } else {
                    hlsFactory.createMediaSource(mediaItem)
                }
            }

            isDash -> {
                val mediaItem = buildMediaItem(url, mutableListOf(), DrmConfig.drmConfig)
                // Here drmData only decides whether a provider is attached. The item itself still
                // carries the Widevine config from DrmConfig when that scheme is set.
                if (drmData != null) {
                    val provider = createDrmProvider()
                    if (provider != null) {
                        val mediaSource = DefaultMediaSourceFactory(dataSourceFactory)
                            .setDrmSessionManagerProvider(provider)
                            .createMediaSource(mediaItem)
                        return mediaSource
                    }
                }
                DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(mediaItem)
            }

            else -> {
                // No DRM configuration is set here. DefaultMediaSourceFactory works out the stream
                // type from the item.
                val mediaItem = MediaItem.fromUri(url)
                DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(mediaItem)
            }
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

    private fun resetFilmStrips() {
        filmStrips.value = mutableListOf()
        filmStripIndexData.value = 0
        // FilmStripConfig is held at type level, outside this ViewModel, so it is cleared here
        // along with the local flows.
        FilmStripConfig.filmStripList = emptyList()
        FilmStripConfig.filmStripSecondsPerThumbnail = 0.0
    }

    companion object

}
