/*
 * Loads show categories page by page and exposes them as a single list of rows that the screen
 * reads through state flows. A full load first reads the configured positions for the special
 * rows, then fetches page 1, and only if that succeeds fetches the top-content and recommendation
 * rows. Later pages are appended by loadMoreShowsCategories. Every change to the raw categories,
 * the special rows or their positions ends in rebuildRows, which rebuilds the visible rows by
 * inserting the special rows among the normal ones at their configured positions.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import app.daltalin.mapping.ContentMappers

import domain.Category

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import javax.inject.Inject

import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.model.config.PositionData
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryPositionsConfig
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetShowsDataUseCase

/**
 * Holds the paging state and the row sources between calls. rows is always derived from
 * categories, topContentRows, recommendationRows and the two position flows.
 */
@HiltViewModel
class ShowsViewModel @Inject constructor(
    private val showsDataUseCase: GetShowsDataUseCase,
    private val topContentUseCase: GetCinePlusTopContentUseCase,
    private val recommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val categoryPositionsUseCase: GetCinePlusCategoryPositionsConfig
) : ViewModel() {

    /**
     * Job of the current append. A full fetch cancels it so that a late page cannot be appended to
     * a category list that has just been replaced.
     */
    private var loadMoreJob: Job? = null
    /**
     * Page whose append is in flight. It blocks a second request for the same page while the first
     * is still running.
     */
    private var pendingPage: Int? = null
    /**
     * Page whose append failed. loadMoreShowsCategories will not request it again until
     * fetchShowsData resets this field.
     */
    private var failedPage: Int? = null
    private val isLoading = MutableStateFlow(false)
    val isLoadingFlow = isLoading.asStateFlow()
    private var hasLoadError = MutableStateFlow(false)
    val hasLoadErrorFlow = hasLoadError.asStateFlow()
    private val errorMessage = MutableStateFlow<ErrorMessage?>(null)
    val errorMessageFlow = errorMessage.asStateFlow()
    /**
     * Raw categories collected from every loaded page, special ones included. It stays null until
     * the first successful page, and while it is null rebuildRows leaves rows untouched.
     */
    private val categories = MutableStateFlow<List<Category>?>(null)
    private val topContentRows = MutableStateFlow<List<Category>>(emptyList())
    private val recommendationRows = MutableStateFlow<List<Category>>(emptyList())
    private val topContentsPosition = MutableStateFlow(0)
    private val recommendationPosition = MutableStateFlow(0)
    /**
     * Visible rows. Null means rows have never been built, which fetchShowsData and the error
     * branches treat the same as empty.
     */
    private val rows = MutableStateFlow<List<Category>?>(null)
    val rowsFlow: StateFlow<List<Category>?> = rows

    // Track refresh state
    private val isRefreshing = MutableStateFlow(false)
    val isRefreshingFlow = isRefreshing.asStateFlow()

    // track pagination
    private val isLoadingMore = MutableStateFlow(false)
    val isLoadingMoreFlow = isLoadingMore.asStateFlow()
    private val hasReachedEnd = MutableStateFlow(false)
    val hasReachedEndFlow = hasReachedEnd.asStateFlow()
    /**
     * Both values are taken from the last successful response. Paging beyond lastPage is refused.
     */
    private var currentPage = 1
    private var lastPage = 1

    // Fetch the first page of shows, then the special rows
    fun fetchShowsData(refresh: Boolean = false) {
        // The loader is shown only when nothing is on screen or an error is showing, so a refresh
        // over existing rows keeps them visible.
        if (rows.value == null || (rowsFlow.value?.isEmpty() == true) || hasLoadErrorFlow.value)
            setLoading(true)
        isRefreshing.value = refresh
        loadMoreJob?.cancel()
        pendingPage = null
        failedPage = null
        hasReachedEnd.value = false
        viewModelScope.launch {
            // Positions are fetched before the page so that the first rebuild places the special
            // rows correctly. Position failures fall back to 0 and never block the page fetch.
            fetchSpecialRowPositions()
            val success = fetchShowsPage(page = 1, loadMore = false)
            if (success) {
                fetchShowsSpecialRows()
            }
        }
    }

    fun setLoading(loading: Boolean) {
        isLoading.value = loading
    }

    fun setLoadError(loadError: Boolean) {
        hasLoadError.value = loadError
    }

    /**
     * Appends the next page only when no append, end state or load error is active.
     */
    fun loadMoreShowsCategories() {
        val nextPage = currentPage + 1
        if (isLoadingMore.value || hasReachedEnd.value || hasLoadError.value) return
        // A page that is pending or has already failed is skipped, so repeated scroll events do
        // not send duplicate or retry requests.
        if (pendingPage == nextPage || failedPage == nextPage) return
        // For example, with currentPage 3 and lastPage 3, nextPage is 4, which marks the end
        // without sending a request.
        if (nextPage > lastPage) {
            hasReachedEnd.value = true
            return
        }
        pendingPage = nextPage
        // The flag is set before launch so that a second call made before the coroutine starts
        // returns at the guard above.
        isLoadingMore.value = true
        loadMoreJob = viewModelScope.launch {
            fetchShowsPage(page = nextPage, loadMore = true)
        }
    }

    /**
     * Special-looking categories that arrive in the paged data are dropped here. Only the
     * separately fetched special rows are shown, at their configured positions.
     */
    fun rebuildRows() {
        val normalCategories = categories.value
            ?.filter { !it.isTopContentsCategory() && !it.isRecommendationCategory() }
            ?: return

        val specialRows = buildList {
            topContentRows.value.forEachIndexed { index, category ->
                add(
                    PositionedCinePlusCategory(
                        category = category,
                        position = topContentsPosition.value,
                        order = index
                    )
                )
            }
            // Recommendation rows come after top-content rows at the same position
            var order = 0
            // For example, with both positions set to 2 and two top rows, the orders are 0 and 1
            // for the top rows and 100 and 101 for the recommendations, so the sort keeps the
            // groups apart.
            recommendationRows.value.forEach { category ->
                add(
                    PositionedCinePlusCategory(
                        category = category,
                        position = recommendationPosition.value,
                        order = 100 + order++
                    )
                )
            }
        }

        rows.value = mergeByPosition(normalCategories, specialRows)
    }

    /**
     * Drops only the special rows. The normal rows are rebuilt from whatever categories already
     * holds.
     */
    private fun clearRows() {
        topContentRows.value = emptyList()
        recommendationRows.value = emptyList()
        rebuildRows()
    }

    // Internal function to fetch a page of TV shows
    private suspend fun fetchShowsPage(page: Int, loadMore: Boolean): Boolean {
        if (loadMore) {
            isLoadingMore.value = true
        }
        try {
            val result = showsDataUseCase(page, 11, 5)

            when (result) {
                is CinePlusResult.Success -> {
                    // Each mapped page is added to the raw list, and rebuildRows then places the
                    // special rows again across the whole merged list.
                    val categoryRows = result.data.map { category ->
                        ContentMappers.cinePlusCategoryToRow(category)
                    }
                    // If not appending (refresh), replace categories; otherwise append
                    val merged = if (loadMore)
                        (categories.value ?: emptyList()) + categoryRows
                    else categoryRows
                    categories.value = merged
                    rebuildRows()
                    hasLoadError.value = false
                    errorMessage.value = null
                    // Without pagination data, lastPage becomes 1, so the end state is set right
                    // after this page.
                    currentPage = result.pagination?.currentPage ?: page
                    lastPage = result.pagination?.lastPage ?: 1
                    // For example, currentPage 2 and lastPage 5 with non-empty data leaves paging
                    // open. An empty page always ends it.
                    hasReachedEnd.value = currentPage >= lastPage || result.data.isEmpty()
                    if (loadMore) {
                        failedPage = null
                    }
                }

                is CinePlusResult.ComingSoon -> {
                    // Unlike the Error branch, a first-page ComingSoon shows the error and resets
                    // paging even when rows are already on screen.
                    if (loadMore) {
                        failedPage = page
                    }
                    if (!loadMore) {
                        setLoadError(true)
                        errorMessage.value = ErrorMessage(217, result.message.description.orEmpty(), Screen.Splash.route)
                        currentPage = 1
                        lastPage = 1
                        hasReachedEnd.value = true
                        clearRows()
                    }
                    return false
                }

                is CinePlusResult.Error -> {
                    if (loadMore) {
                        failedPage = page
                    }
                    // The error is surfaced only when nothing is shown. Paging and special rows
                    // are still reset below, whatever is already on screen.
                    if (!loadMore && (rowsFlow.value?.isEmpty() == true || rowsFlow.value == null)) {
                        setLoadError(true)
                        val message = if (result.code == 204) {
                            "No content available for shows. Please try again later."
                        } else {
                            result.message
                        }
                        errorMessage.value = ErrorMessage(result.code, message, Screen.Splash.route)
                    }
                    "Code: ${result.code}, Message: ${result.message}"
                    if (!loadMore) {
                        currentPage = 1
                        lastPage = 1
                        hasReachedEnd.value = true
                        clearRows()
                    }
                    return false
                }
            }
        } catch (e: Exception) {
            // A cancelled append is not recorded as failed, so the same page can be requested
            // again after a refresh.
            if (loadMore && e !is CancellationException) {
                failedPage = page
            }
            // An exception on the first page shows a generic message only when nothing is on
            // screen. The special rows are cleared either way.
            if (!loadMore && (rowsFlow.value?.isEmpty() == true || rowsFlow.value == null)) {
                setLoadError(true)
                errorMessage.value =
                    ErrorMessage(
                        1417,
                        "Something went wrong, please try again or report an issue.",
                        Screen.Splash.route
                    )
                e.message
            }
            if (!loadMore) {
                clearRows()
            }
            return false
        } finally {
            if (loadMore) {
                pendingPage = null
                isLoadingMore.value = false
            } else {
                setLoading(false)
                isRefreshing.value = false
            }
        }
        // Only the Success branch reaches this line. fetchShowsData uses the result to decide
        // whether to fetch the special rows.
        return true
    }

    /**
     * The two requests run one after the other. Each one yields an empty list on failure, so the
     * final rebuild always runs.
     */
    private suspend fun fetchShowsSpecialRows() {
        topContentRows.value = fetchSpecialRows(tag = "series_top_contents") {
            topContentUseCase(1, 11, 5, "series")
        }
        recommendationRows.value = fetchSpecialRows(tag = "series_recommendation") {
            recommendedContentUseCase(1, 11, 5, "series")
        }
        rebuildRows()
    }


    /**
     * Both positions fall back to 0 on failure, which places the special rows at the top.
     */
    private suspend fun fetchSpecialRowPositions() {
        categoryPositionsUseCase()
            .onSuccess { config ->
                topContentsPosition.value = config.topContents.resolvePosition(
                    fallback = 0,
                    fieldName = "shows_top_contents"
                )
                recommendationPosition.value = config.recommendation.resolvePosition(
                    fallback = 0,
                    fieldName = "shows_recommendation"
                )
            }
            .onFailure { throwable ->
                topContentsPosition.value = 0
                recommendationPosition.value = 0
                "Using fallback positions: ${throwable.message}"
            }
    }

    /**
     * Turns any result or exception into a list of rows. ComingSoon, Error and thrown exceptions
     * all become an empty list, so one special row source never breaks the other or the main list.
     */
    private suspend fun fetchSpecialRows(
        tag: String,
        request: suspend () -> CinePlusResult
    ): List<Category> {
        return try {
            when (val result = request()) {
                is CinePlusResult.Success -> result.data.map { category ->
                    ContentMappers.cinePlusCategoryToRow(category)
                }

                is CinePlusResult.ComingSoon -> {
                    "$tag unavailable: ${result.message.description}"
                    emptyList()
                }

                is CinePlusResult.Error -> {
                    "$tag failed: ${result.code} ${result.message}"
                    emptyList()
                }
            }
        } catch (e: Exception) {
            "$tag failed: ${e.message}"
            emptyList()
        }
    }

    private fun Category.isTopContentsCategory(): Boolean {
        // Matches the exact id or the prefixed form. A null id matches neither.
        return id == "top-contents" || id?.startsWith("top-contents-") == true
    }

    private fun Category.isRecommendationCategory(): Boolean {
        return id == "recommendations" ||
            id == "recommendation" ||
            id?.startsWith("recommendations-") == true ||
            id?.startsWith("recommendation-") == true
    }

    /**
     * position is an index in the merged output. Before each normal row is added, every special
     * row whose position is at most the current merged size is inserted. For example, normal rows
     * A, B, C with X (position 1, order 0) and Y (position 1, order 100) give A, X, Y, B, C.
     * Special rows whose position lies past the normal rows are appended at the end in sorted
     * order.
     */
    private fun mergeByPosition(
        normalCategories: List<Category>,
        specialRows: List<PositionedCinePlusCategory>
    ): List<Category> {
        // With no special rows, the filtered normal list is returned as it is.
        if (specialRows.isEmpty()) return normalCategories

        val sortedSpecialRows = specialRows.sortedWith(
            compareBy<PositionedCinePlusCategory> { it.position }
                .thenBy { it.order }
        )
        val merged = mutableListOf<Category>()
        var normalIndex = 0
        var specialIndex = 0

        while (normalIndex < normalCategories.size || specialIndex < sortedSpecialRows.size) {
            var inserted = false
            while (
                specialIndex < sortedSpecialRows.size &&
                sortedSpecialRows[specialIndex].position <= merged.size
            ) {
                merged.add(sortedSpecialRows[specialIndex].category)
                specialIndex++
                inserted = true
            }

            if (!inserted && normalIndex < normalCategories.size) {
                merged.add(normalCategories[normalIndex])
                normalIndex++
            } else if (!inserted && specialIndex < sortedSpecialRows.size) {
                merged.add(sortedSpecialRows[specialIndex].category)
                specialIndex++
            }
        }

        return merged
    }

    /**
     * Pairs a special row with its target index. order breaks ties between rows that share a
     * position.
     */
    private data class PositionedCinePlusCategory(
        val category: Category,
        val position: Int,
        val order: Int
    )

    /**
     * A null config, a missing stbPosition or a negative value all return fallback. Zero is kept
     * as a valid position at the top.
     */
    private fun PositionData?.resolvePosition(
        fallback: Int,
        fieldName: String
    ): Int {
        val position = this?.stbPosition
        if (position == null) {
            "Missing stb_position for $fieldName. Using fallback=$fallback"
            return fallback
        }
        if (position < 0) {
            "Invalid stb_position=$position for $fieldName. Using fallback=$fallback"
            return fallback
        }
        return position
    }
}
