/*
 * Loads movie category rows page by page and exposes them, with loading, paging and error flags,
 * as StateFlows for the movies screen. A full load first reads the configured positions for the
 * top-content and recommendation rows, then fetches page 1, and fetches those special rows only if
 * page 1 succeeds. Every change to the raw or special rows goes through rebuildDisplayedRows,
 * which merges them into displayedRowsFlow. Later pages are appended by loadMoreMoviesCategories.
 * A generation counter, bumped by each full load, makes an append that is still in flight drop its
 * result.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.Category
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.daltalin.mapping.ContentMappers
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.model.config.PositionData
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryPositionsConfig
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMoviesDataUseCase

/**
 * Four injected use cases supply the data: paged categories, top content, recommendations and the
 * row positions config.
 */
@HiltViewModel
class MoviesViewModel @Inject constructor(
    private val getMoviesDataUseCase: GetMoviesDataUseCase,
    private val getCinePlusTopContentUseCase: GetCinePlusTopContentUseCase,
    private val getCinePlusRecommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val getCinePlusCategoryPositionsConfig: GetCinePlusCategoryPositionsConfig
) : ViewModel() {

    /**
     * Set in fetchMoviesData only when there is nothing to show or an error state is up. Cleared
     * in the finally block of every first-page fetch.
     */
    private val _initialLoading = MutableStateFlow(false)
    val initialLoadingFlow: StateFlow<Boolean> = _initialLoading.asStateFlow()

    /**
     * True while a first-page failure is shown and false after a successful page. While true,
     * loadMoreMoviesCategories does nothing.
     */
    private val _pageLoading = MutableStateFlow(false)
    val pageLoadingFlow: StateFlow<Boolean> = _pageLoading.asStateFlow()

    fun setInitialLoading(value: Boolean) { _initialLoading.value = value }
    fun setPageLoading(value: Boolean) { _pageLoading.value = value }

    /**
     * Null after any successful page. An Error or exception sets it only when no rows are
     * displayed, while ComingSoon on page 1 always sets it.
     */
    private val _errorMessage = MutableStateFlow<ErrorMessage?>(null)
    val errorMessageFlow: StateFlow<ErrorMessage?> = _errorMessage.asStateFlow()

    /**
     * Stays null until the first successful page, and rebuildDisplayedRows does nothing while it
     * is null.
     */
    private val rawCategories = MutableStateFlow<List<Category>?>(null)
    private val topContentRows = MutableStateFlow<List<Category>>(emptyList())
    private val recommendedRows = MutableStateFlow<List<Category>>(emptyList())

    /**
     * Indexes in the merged list. Both start at 0, which puts the special rows at the top.
     */
    private val topContentsPosition = MutableStateFlow(0)
    private val recommendationPosition = MutableStateFlow(0)

    private val _displayedCategoriesFlow = MutableStateFlow<List<Category>?>(null)
    val displayedRowsFlow: StateFlow<List<Category>?> = _displayedCategoriesFlow


    private val _refreshingFlow = MutableStateFlow(false)
    val refreshingFlow: StateFlow<Boolean> = _refreshingFlow.asStateFlow()

    private val _pagingLoadingFlow = MutableStateFlow(false)
    val pagingLoadingFlow: StateFlow<Boolean> = _pagingLoadingFlow.asStateFlow()

    private val _endReachedFlow = MutableStateFlow(false)
    val endReachedFlow: StateFlow<Boolean> = _endReachedFlow.asStateFlow()

    /**
     * pendingPage is the page being appended and blocks duplicate requests. failedPage blocks
     * retrying the same page until fetchMoviesData resets it.
     */
    private var pendingPage: Int? = null
    private var failedPage: Int? = null
    private var loadGeneration = 0
    private var currentPage = 1
    private var lastPage = 1

    /**
     * Drops rows whose ids mark them as top-content or recommendation rows, so they are not shown
     * twice next to the separately fetched special rows. Top rows get orders 0, 1, 2… so they keep
     * their fetched order when sorted.
     */
    fun rebuildDisplayedRows() {
        rawCategories.value?.let { full ->
            val rawRows = full.filterNot { isTopContentsCategory(it) || isRecommendationCategory(it) }
            val positioned = mutableListOf<PositionedCinePlusCategory>()
            var order = 0
            topContentRows.value.forEach { positioned.add(PositionedCinePlusCategory(it, topContentsPosition.value, order++)) }
            // Recommendation rows are ordered after top-content rows sharing the same position
            order = 100
            recommendedRows.value.forEach { positioned.add(PositionedCinePlusCategory(it, recommendationPosition.value, order++)) }
            _displayedCategoriesFlow.value = mergeByPosition(rawRows, positioned)
        }
    }

    private fun clearSpecialRows() {
        topContentRows.value = emptyList()
        recommendedRows.value = emptyList()
        rebuildDisplayedRows()
    }

    fun fetchMoviesData(isRefresh: Boolean = false) {
        // On a refresh while rows are visible, the old rows stay on screen instead of the full
        // loading state.
        if (_displayedCategoriesFlow.value.isNullOrEmpty() || pageLoadingFlow.value) {
            setInitialLoading(true)
        }

        _refreshingFlow.value = isRefresh
        pendingPage = null
        failedPage = null
        // Any append still running compares its captured generation against this value and
        // discards its page.
        loadGeneration++
        _endReachedFlow.value = false

        viewModelScope.launch {
            // Positions are read before page 1, so the first rebuild already places the special
            // rows. Special rows are fetched only after page 1 succeeds.
            fetchSpecialRowPositions()
            if (fetchMoviesPage(1, append = false)) fetchMoviesSpecialRows()
        }
    }

    /**
     * Returns true only on Success. append=false replaces the raw rows, while append=true adds to
     * them and reports failure through failedPage.
     */
    private suspend fun fetchMoviesPage(page: Int, append: Boolean): Boolean {
        var success = false
        // Captured before the suspending call so a fetchMoviesData started meanwhile can be
        // detected.
        val generation = loadGeneration
        try {
            if (append) _pagingLoadingFlow.value = true
            when (val result = getMoviesDataUseCase(page, 11, 5)) {
                is CinePlusResult.Success -> {
                    // The stale append returns before touching any state. The finally block still
                    // clears pendingPage and the paging flag.
                    if (append && generation != loadGeneration) return false
                    val incoming = result.data.map { ContentMappers.cinePlusCategoryToRow(it) }
                    // Example: with rows [A, B] and incoming [C], an append gives [A, B, C], while
                    // a first-page load gives [C].
                    rawCategories.value = (if (append) rawCategories.value.orEmpty() else emptyList()) + incoming
                    rebuildDisplayedRows()
                    setPageLoading(false)
                    _errorMessage.value = null
                    val pagination = result.pagination
                    // Without pagination data, lastPage becomes 1. Page 1 therefore counts as the
                    // end, so no further pages are requested.
                    currentPage = pagination?.currentPage ?: page
                    lastPage = pagination?.lastPage ?: 1
                    // An empty page also ends paging, even if lastPage claims more pages exist.
                    _endReachedFlow.value = currentPage >= lastPage || result.data.isEmpty()
                    if (append) failedPage = null
                    success = true
                }
                is CinePlusResult.ComingSoon -> {
                    if (append) failedPage = page
                    // Unlike Error, this first-page case shows the message even when rows are
                    // already displayed.
                    if (!append) {
                        setPageLoading(true)
                        _errorMessage.value = ErrorMessage(
                            errorCode = 217,
                            errorMessage = result.message.description.orEmpty(),
                            from = Screen.Splash.route
                        )
                        currentPage = 1
                        lastPage = 1
                        _endReachedFlow.value = true
                        clearSpecialRows()
                    }
                }
                is CinePlusResult.Error -> {
                    if (append) failedPage = page
                    if (!append) {
                        // When rows are already displayed, a failed reload keeps them and shows no
                        // error.
                        if (_displayedCategoriesFlow.value.isNullOrEmpty() || _displayedCategoriesFlow.value == null) {
                            setPageLoading(true)
                            // A 204 code gets a fixed user-facing text in place of the server
                            // message.
                            val message = if (result.code == 204) {
                                "No content available for movies. Please try again later."
                            } else {
                                result.message
                            }
                            _errorMessage.value = ErrorMessage(
                                errorCode = result.code,
                                errorMessage = message,
                                from = Screen.Splash.route
                            )
                        }
                    }
                    "Code: ${result.code}, Message: ${result.message}"
                    // Paging is marked finished so loadMoreMoviesCategories stops, and the special
                    // rows are cleared for page 1.
                    if (!append) {
                        currentPage = 1
                        lastPage = 1
                        _endReachedFlow.value = true
                        clearSpecialRows()
                    }
                }
            }
        } catch (e: Exception) {
            // currentPage, lastPage and the end flag keep their previous values here, unlike in
            // the Error branch.
            if (append) failedPage = page
            if (!append) {
                if (_displayedCategoriesFlow.value.isNullOrEmpty() || _displayedCategoriesFlow.value == null) {
                    setPageLoading(true)
                    _errorMessage.value = ErrorMessage(
                        errorCode = 1417,
                        errorMessage = "Something went wrong, please try again or report an issue.",
                        from = Screen.Splash.route
                    )
                    e.message
                }
                clearSpecialRows()
            }
        } finally {
            // Runs on every exit, including the stale-generation return, so the paging and loading
            // flags are always released.
            if (append) {
                pendingPage = null
                _pagingLoadingFlow.value = false
            } else {
                setInitialLoading(false)
                _refreshingFlow.value = false
            }
        }
        return success
    }

    /**
     * The two requests run one after the other. Either one failing yields an empty list for that
     * row type only. One rebuild at the end shows both.
     */
    private suspend fun fetchMoviesSpecialRows() {
        topContentRows.value = fetchSpecialRows("movie_top_contents") {
            getCinePlusTopContentUseCase(1, 11, 5, "movie")
        }
        recommendedRows.value = fetchSpecialRows("movie_recommendation") {
            getCinePlusRecommendedContentUseCase(1, 11, 5, "movie")
        }
        rebuildDisplayedRows()
    }

    private suspend fun fetchSpecialRowPositions() {
        // A null positions result or a missing or negative stb_position resolves to 0. A failed
        // config request also resets both positions to 0.
        getCinePlusCategoryPositionsConfig().fold(
            onSuccess = { positions ->
                topContentsPosition.value = resolvePosition(positions?.topContents, 0, "movies_top_contents")
                recommendationPosition.value = resolvePosition(positions?.recommendation, 0, "movies_recommendation")
            },
            onFailure = { error ->
                topContentsPosition.value = 0
                recommendationPosition.value = 0
                "Using fallback positions: ${error.message}"
            }
        )
    }

    /**
     * Turns any non-Success result or thrown exception into an empty list, so a failed special row
     * never stops the screen.
     */
    private suspend fun fetchSpecialRows(label: String, block: suspend () -> CinePlusResult): List<Category> {
        return try {
            when (val result = block()) {
                is CinePlusResult.Success -> result.data.map { ContentMappers.cinePlusCategoryToRow(it) }
                is CinePlusResult.ComingSoon -> {
                    "$label unavailable: ${result.message.description}"
                    emptyList()
                }
                is CinePlusResult.Error -> {
                    "$label failed: ${result.code} ${result.message}"
                    emptyList()
                }
            }
        } catch (e: Exception) {
            "$label failed: ${e.message}"
            emptyList()
        }
    }

    /**
     * Matches the exact ids and any id with the matching dash prefix. A null id never matches.
     */
    private fun isRecommendationCategory(category: Category): Boolean =
        category.id == "recommendations" ||
                category.id == "recommendation" ||
                category.id?.startsWith("recommendations-") == true ||
                category.id?.startsWith("recommendation-") == true

    private fun isTopContentsCategory(category: Category): Boolean =
        category.id == "top-contents" || category.id?.startsWith("top-contents-") == true

    // Interleaves special rows into the raw rows, placing each at its configured index
    private fun mergeByPosition(rawRows: List<Category>, specialRows: List<PositionedCinePlusCategory>): List<Category> {
        // Trace: raw rows [A, B, C], with T at position 1 and order 0, and R at position 1 and
        // order 100. A is added first. With merged size 1, both T and R qualify and are added.
        // Then B and C follow, giving [A, T, R, B, C].
        if (specialRows.isEmpty()) return rawRows
        val positioned = specialRows.sortedWith(comparator = compareBy(PositionedCinePlusCategory::position).thenBy(PositionedCinePlusCategory::order))
        val merged = mutableListOf<Category>()
        var rawIndex = 0
        var specialIndex = 0
        while (rawIndex < rawRows.size || specialIndex < positioned.size) {
            var inserted = false
            // A position counts as satisfied once the merged list has reached that size, so all
            // special rows sharing a position are placed together.
            while (specialIndex < positioned.size && positioned[specialIndex].position <= merged.size) {
                merged.add(positioned[specialIndex].category)
                specialIndex += 1
                inserted = true
            }
            if (!inserted && rawIndex < rawRows.size) merged.add(rawRows[rawIndex++])
            else if (!inserted && specialIndex < positioned.size) merged.add(positioned[specialIndex++].category)
        }
        return merged
    }

    /**
     * Example: null data or stbPosition -1 both return the fallback, while 3 returns 3.
     */
    private fun resolvePosition(data: PositionData?, fallback: Int, label: String): Int {
        val raw = data?.stbPosition ?: return fallback.also { "Missing stb_position for $label. Using fallback=$fallback" }
        return if (raw < 0) fallback.also { "Invalid stb_position=$raw for $label. Using fallback=$fallback" } else raw
    }

    fun loadMoreMoviesCategories() {
        val nextPage = currentPage + 1
        // No append starts during another append, after the end, or while a first-page error is
        // shown.
        if (_pagingLoadingFlow.value || _endReachedFlow.value || _pageLoading.value) return
        if (pendingPage == nextPage) return
        if (failedPage == nextPage) return
        if (nextPage > lastPage) { _endReachedFlow.value = true; return }
        // pendingPage and the paging flag are set before launching, so repeated scroll triggers
        // return early at once.
        pendingPage = nextPage
        _pagingLoadingFlow.value = true
        viewModelScope.launch { fetchMoviesPage(nextPage, append = true) }
    }

    /**
     * order breaks ties between rows at the same position.
     */
    private data class PositionedCinePlusCategory(val category: Category, val position: Int, val order: Int)
}
