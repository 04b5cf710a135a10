package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.Category
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import mapping.toRow
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.media_info.Subtitle
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryPositionsConfig
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDrmTokenUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFeaturedBannerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMediaInfoUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSearchShowcaseUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberInfoUseCase
import np.com.geniussystems.android.stb.networkcall.service.ConfigService
import np.com.geniussystems.android.stb.networkcall.service.DrmService
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSubtitle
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
    private val subscriberInfoUseCase: GetSubscriberInfoUseCase,
    private val searchShowcaseUseCase: GetSearchShowcaseUseCase,
    private val featuredBannerUseCase: GetFeaturedBannerUseCase,
    private val configService: ConfigService,
    private val drmService: DrmService,
    private val drmTokenUseCase: GetDrmTokenUseCase,
    private val mediaInfoUseCase: GetMediaInfoUseCase,
    private val categoryPositionsConfig: GetCinePlusCategoryPositionsConfig,
) : ViewModel() {

    private val categoriesFlow = MutableStateFlow<List<Category>>(emptyList())
    private val errorMessage2 = MutableStateFlow(ErrorMessage("", "", ""))
    private val mutableTopContent = MutableStateFlow<List<Category>>(emptyList())
    private val categories = MutableStateFlow<List<Category>>(emptyList())
    private val mutableQuery = MutableStateFlow("")
    /**
     * Typed read-only, so this class cannot assign it through this reference.
     */
    private val errorMessage: StateFlow<String> = MutableStateFlow("")

    /**
     * Non-null starting value: every name and date is empty, daysofexpiry is -1 and balance is 0.
     */
    private val subscriberDetail: StateFlow<SubscriberDetailModel> = MutableStateFlow(
        SubscriberDetailModel(
            fname = "", mname = "", lname = "", activeplanname = "",
            activationdate = "", datetobedeleted = "", dateofexpiry = "",
            daysofexpiry = -1, currency = "", balance = 0f,
            city = null, colony = null, street = null, houseNo = null,
            houseName = null, wardNo = null, wardName = null,
        ),
    )
    private var mutableSearchResult = MutableStateFlow(
        SearchShowcaseModel(data = emptyList(), count = 0, page = 0, pageSize = 0),
    )
    private var bannersFlow = MutableStateFlow<List<FeaturedBannerModel>>(emptyList())
    private var mutableSelectedId = MutableStateFlow(-1)
    private var mutableFocusIndex = MutableStateFlow(0)
    private var descriptionText = MutableStateFlow("")
    private val trailers = MutableStateFlow<List<Trailer>>(emptyList())
    private val favoriteFlow = MutableStateFlow(false)
    private var mutableUrl = MutableStateFlow("")
    private val imageUrl: StateFlow<String> = MutableStateFlow("")
    private val bannerAdsState: StateFlow<Boolean> = MutableStateFlow(false)
    private var subtitles = MutableStateFlow<List<MediaSubtitle>>(emptyList())
    private var mutableSportsHistory = MutableStateFlow<List<SportsWatchHistoryModel>>(emptyList())

    /** Positions of the continue-watching, recommendation, top-contents and tournaments rows. */
    private val columnCount = MutableStateFlow(5)
    private val brightnessFlow = MutableStateFlow(1)
    private val retryCount = MutableStateFlow(1)
    private val qualityFlow = MutableStateFlow(2)
    private val buffering = MutableStateFlow(false)
    private val splashMedia: StateFlow<SplashMedia> = MutableStateFlow(SplashMedia("", "", 0))

    /**
     * Pairs a category with the row position and order it is to be shown at.
     */
    private data class PositionedCinePlusCategory(
        val category: Category,
        val position: Int,
        val order: Int,
    )

    data class SplashMedia(val url: String, val type: String, val timeOut: Int)

    /**
     * Top contents and recommendations are loaded one after the other, and a failure in either
     * only empties that row.
     */
    private suspend fun fetchCinePlusSpecialRows() {
        val top = fetchSpecialRows("top_contents") {
            topContentUseCase(1, 11, 5, null)
        }
        val recommended = fetchSpecialRows("recommendation") {
            recommendedContentUseCase(1, 11, 5, null)
        }
        // Both flows are assigned before rebuildHomeContent runs, so it reads the new top and
        // recommended rows together. Recommended rows go into categories, not categoriesFlow.
        mutableTopContent.value = top
        categories.value = recommended
        rebuildHomeContent()
    }

    /**
     * Each position lands in a flow named for something else: columnCount takes continue-watching,
     * brightnessFlow recommendation, retryCount top contents and qualityFlow tournaments. Readers
     * must use these same flows.
     */
    private suspend fun fetchContinueWatchingPosition() {
        categoryPositionsConfig()
            .onSuccess {
                val positions = it.toContinueWatchingPositions()
                columnCount.value = positions.continueWatching
                brightnessFlow.value = positions.recommendation
                retryCount.value = positions.topContents
                qualityFlow.value = positions.tournaments
            }
            .onFailure {
                // Fall back to the default positions when the config cannot be loaded.
                val defaults = ContinueWatchingPositions()
                columnCount.value = defaults.continueWatching
                brightnessFlow.value = defaults.recommendation
                retryCount.value = defaults.topContents
                qualityFlow.value = defaults.tournaments
            }
    }

    /**
     * Entries with a null or blank URL are dropped before grouping, so a language whose URLs are
     * all blank yields no subtitle. Languages match case-insensitively, and a null language groups
     * with the empty one. For example, en VTT, EN SRT and fr SRT give en VTT and fr SRT. An empty
     * list clears the subtitles.
     */
    private fun updateSubtitles(sub: List<Subtitle>) {
        // One subtitle per language, preferring VTT, then SRT, then whatever comes first.
        subtitles.value = sub.filterNot { it.url.isNullOrBlank() }
            .groupBy { it.language?.lowercase().orEmpty() }
            .mapNotNull { (_, entries) ->
                entries.firstOrNull { it.type.equals("VTT", ignoreCase = true) }
                    ?: entries.firstOrNull { it.type.equals("SRT", ignoreCase = true) }
                    ?: entries.firstOrNull()
            }.map {
                // The kept entry's own language text is used, not the lowercased key. The URL is
                // never blank here.
                MediaSubtitle(it.url.orEmpty(), it.language.orEmpty())
            }.toList()
    }

    /**
     * Replaces the whole list. Entries are not merged.
     */
    private fun setSportsHistory(list: List<SportsWatchHistoryModel>) {
        mutableSportsHistory.value = list
    }

    /**
     * Turns a CinePlus load into home rows. ComingSoon, Error and any thrown Exception all give an
     * empty list, so one bad row never stops the others. The name argument is not used in the
     * body.
     */
    private suspend fun fetchSpecialRows(
        name: String,
        load: suspend () -> CinePlusResult,
    ): List<Category> {
        return try {
            when (val result = load()) {
                is CinePlusResult.Success -> result.data.map { it.toRow() }
                is CinePlusResult.ComingSoon -> emptyList()
                is CinePlusResult.Error -> emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

}
