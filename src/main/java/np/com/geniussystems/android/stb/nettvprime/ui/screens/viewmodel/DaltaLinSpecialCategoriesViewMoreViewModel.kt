/*
 * Loads a genre's special categories page by page and exposes the merged item list, along with
 * loading, error, end-of-list and retry state, as StateFlows. selectGenre resets all paging state,
 * cancels any running fetch and requests page 1. loadMore and loadNextPage then request the
 * following pages, guarded by the loading flags and endReached. fetchPage flattens each response's
 * categories into their children, sorts them with ParsedLongComparator, and replaces or appends to
 * the list.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.ItemDomain
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.daltalin.mapping.toCategoryModel
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDaltaLinCategoriesUseCase

@HiltViewModel
class DaltaLinSpecialCategoriesViewMoreViewModel @Inject constructor(
    private val useCase: GetDaltaLinCategoriesUseCase
) : ViewModel() {
    /**
     * Only read by selectGenre, to recognise a repeated call for the same session and genre.
     */
    private val sessionKey = MutableStateFlow("")
    private val genre = MutableStateFlow("")
    private val genreFlow: StateFlow<String> = genre.asStateFlow()
    private val _pages = MutableStateFlow<List<ItemDomain>>(emptyList())
    val pagesFlow: StateFlow<List<ItemDomain>> = _pages.asStateFlow()
    private val _loading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _loading.asStateFlow()
    private val _loadingMore = MutableStateFlow(false)
    val loadingMoreFlow: StateFlow<Boolean> = _loadingMore.asStateFlow()
    private val _refreshing = MutableStateFlow(false)
    val refreshingFlow: StateFlow<Boolean> = _refreshing.asStateFlow()
    private val _error = MutableStateFlow<ErrorMessage?>(null)
    val errorFlow: StateFlow<ErrorMessage?> = _error.asStateFlow()
    private val currentPage = MutableStateFlow(0)
    private val currentPageFlow: StateFlow<Int> = currentPage.asStateFlow()
    private val lastPage = MutableStateFlow(0)
    private val lastPageFlow: StateFlow<Int> = lastPage.asStateFlow()
    private val endReached = MutableStateFlow(false)
    val endReachedFlow: StateFlow<Boolean> = endReached.asStateFlow()
    private val requestedPage = MutableStateFlow(0)
    val requestedPageFlow: StateFlow<Int> = requestedPage.asStateFlow()
    private val retryRequested = MutableStateFlow(false)
    /**
     * Holds only the most recently launched fetch; selectGenre cancels it before starting over.
     */
    private var fetchJob: Job? = null

    /**
     * Pages at or below 1 count as a first page: they raise _loading and replace the list. Later
     * pages raise _loadingMore and append to it. The genre is read before launching, so the
     * request uses the genre current at call time.
     */
    private fun fetchPage(page: Int) {
        val genreQuery = genre.value
        val isFirstPage = page <= 1
        if (isFirstPage) _loading.value = true else _loadingMore.value = true
        fetchJob = viewModelScope.launch {
            useCase.fetchSpecialCategories(
                page,
                5,
                50,
                genreQuery
            ).also { if (!isActive) return@launch }.onSuccess { response ->
                val parsedChildren = response.data.map { it.toCategoryModel() }
                    .flatMap { it.childrens }
                    .sortedWith(ParsedLongComparator())
                val combined = if (isFirstPage) parsedChildren else _pages.value + parsedChildren
                // distinctBy keeps the first occurrence, so already shown items win over
                // duplicates on a new page; an item with id 7 and no contentId gets the key "7-".
                _pages.value = combined.distinctBy { "${it.id}-${it.contentId ?: ""}" }
                currentPage.value = response.currentPage
                lastPage.value = response.lastPage
                // For example, page 3 of 3 ends paging; an empty page also ends it even if the
                // server reports more pages.
                endReached.value = response.currentPage >= response.lastPage || parsedChildren.isEmpty()
                _refreshing.value = false
                _error.value = null
                _loading.value = false
                _loadingMore.value = false
            }.onFailure { throwable ->
                _loading.value = false
                _loadingMore.value = false
                // Errors surface only when nothing is shown or the first page failed; a failed
                // later page just clears _loadingMore so loadNextPage can try again.
                if (_pages.value.isEmpty() || isFirstPage) {
                    _refreshing.value = true
                    _error.value = when (throwable) {
                        is ApiException -> ErrorMessage(
                            throwable.responseCode,
                            throwable.info,
                            np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen.DaltaLinSpecialCategoriesViewMore.route
                        )
                        else -> ErrorMessage(
                            1417,
                            "Something went wrong, please try again or report an issue.",
                            np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen.DaltaLinSpecialCategoriesViewMore.route
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the flag and clears it, so each requestRetry is reported once.
     */
    fun consumeRetryRequested(): Boolean {
        val value = retryRequested.value
        retryRequested.value = false
        return value
    }

    fun selectGenre(sessionKey: String, genre: String) {
        if (sessionKey.isBlank()) return
        // Same session and genre with an empty list and no load running, as after a failed first
        // page, falls through and fetches again.
        if (this.sessionKey.value == sessionKey && this.genre.value == genre && (_pages.value.isNotEmpty() || _loading.value)) return
        this.sessionKey.value = sessionKey
        this.genre.value = genre
        _pages.value = emptyList()
        currentPage.value = 0
        lastPage.value = 0
        endReached.value = false
        requestedPage.value = 0
        retryRequested.value = false
        fetchJob?.cancel()
        _loadingMore.value = false
        fetchPage(1)
    }

    fun loadNextPage() {
        if (_loading.value || _loadingMore.value || endReached.value) return
        // lastPage stays 0 until a response arrives, so the lastPage > 0 check keeps a fresh state
        // from being marked as ended; with page 0, the coerceAtLeast call fetches page 1.
        if (currentPage.value >= lastPage.value && lastPage.value > 0) {
            endReached.value = true
            return
        }
        fetchPage((currentPage.value + 1).coerceAtLeast(1))
    }

    fun requestRetry() {
        retryRequested.value = true
    }

    fun loadMore() {
        // An empty list fetches page 1 directly, bypassing the loading and endReached guards of
        // loadNextPage.
        if (_pages.value.isEmpty()) {
            fetchPage(1)
        } else {
            loadNextPage()
        }
    }

    fun setRequestedPage(value: Int) {
        // Negative values are clamped to 0.
        requestedPage.value = value.coerceAtLeast(0)
    }

}
