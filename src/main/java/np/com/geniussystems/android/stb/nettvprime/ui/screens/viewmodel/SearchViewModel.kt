/*
 * Holds the search screen's state: the query, the result, a loading flag, history suggestions with
 * one FocusRequester each, and scroll, selection and placeholder values exposed as Compose state
 * or StateFlows. Typed text enters through fetchSearchResult or search. These write the query flow
 * and restart a debounced collector, which calls the search use case once input pauses. A
 * successful result is published and its query saved to history through the repository, and
 * getSearchHistory reads that history back into suggestions.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.AnalyticsManager
import id.SearchHistoryRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchResultModel.kt.SearchResultModel
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSearchShowcaseUseCase
import androidx.compose.ui.unit.IntOffset

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val getSearchUseCase: GetSearchShowcaseUseCase,
    private val analyticsManager: AnalyticsManager,
    private val searchHistoryRepository: SearchHistoryRepository,
) : ViewModel() {

    /**
     * Null means there is nothing to show. It is set to null for short queries and by clearSearch,
     * and left unchanged when a request fails.
     */
    private var _searchResult = MutableStateFlow<SearchResultModel?>(null)
    val searchResult: StateFlow<SearchResultModel?> = _searchResult

    private val _scrollIndex = mutableIntStateOf(0)
    val scrollIndex = _scrollIndex

    private val _searchText = mutableStateOf("")
    val searchText = _searchText

    private val _placeholders = mutableStateOf<List<Int>>(emptyList())

    /**
     * Starts at -1 and changes only through setSelectedIndex.
     */
    private val _selectedIndex = mutableIntStateOf(-1)

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()


    private val _query = MutableStateFlow("")
    val query = _query

    private val _suggestions = MutableStateFlow<List<String>>(mutableListOf())
    val suggestions = _suggestions

    private val _focusRequesters = MutableStateFlow<List<FocusRequester>>(mutableListOf())
    val focusRequesters = _focusRequesters

    // Set when a new search runs, so the result row scrolls back to its first item; cleared once
    // the user leaves the results (a picked item, the search field focused).
    private val _shouldScrollToFirst = mutableStateOf(false)
    val shouldScrollToFirst = _shouldScrollToFirst

    private val _searchPosition = MutableStateFlow<IntOffset?>(null)
    val searchPosition = _searchPosition


    /**
     * Holds the newest collector, so the next fetchSearchResult can cancel it before starting
     * another.
     */
    private var searchJob: Job? = null
    fun addToSearchHistory(value: String) {
        viewModelScope.launch {
            searchHistoryRepository.addToSearchHistory(value)
        }

    }

    fun clearSearchHistory() {
        viewModelScope.launch {
            searchHistoryRepository.clearSearchHistories()
            // Runs after the clear in the same coroutine, so the suggestions are reloaded from the
            // already emptied history.
            getSearchHistory()
        }
    }

    fun fetchSearchResult(newQuery: String) {
        _query.value = newQuery
        searchJob?.cancel()
        // Cancelling the old job drops any request it had in flight, so the loading flag it set is
        // reset here.
        _isLoading.value = false
        // "a" clears the result with no request. "ab" passes this check, but after the pause the
        // under-3 check below clears the result instead of querying. "abc" is sent.
        if (newQuery.length < 2) {
            _searchResult.value = null
            return
        }
        // Waits for typing to pause before querying the server
        searchJob = viewModelScope.launch {
            // Emits only after 1000 ms with no new query value. The collector keeps running until
            // the next fetchSearchResult cancels it.
            _query.debounce(1000).collect {
                if (_query.value.length < 3) {
                    _searchResult.value = null
                    return@collect
                }
                _shouldScrollToFirst.value = true
                _isLoading.value = true
                getSearchUseCase.getSearchResult(it)
                    .onSuccess {
                        _isLoading.value = false
                        _searchResult.value = it
                        // The save runs in its own coroutine, so storing history does not hold up
                        // this collector.
                        addToSearchHistory(_query.value)
                    }.onFailure {
                        _isLoading.value = false
                    }

            }
        }

    }
    // Searches when the keyboard closes; a query already asked for while typing is not asked again.
    fun search(text: String) {
        // If "tv" was already fetched while typing, search("tv") does nothing, while search("tvs")
        // starts a new fetch.
        if (text != _query.value) fetchSearchResult(text)
    }

    fun getSearchHistory() {
        // Blocks the calling thread until the repository answers. On failure the suggestions and
        // focus requesters keep their previous values.
        runBlocking {
            searchHistoryRepository.getSearchHistories()
                .onSuccess {
                    _suggestions.value = it
                    // Builds one FocusRequester per suggestion, matched by index.
                    _focusRequesters.value = List(it.size) { FocusRequester() }

                }
        }
    }


    fun getSelectedIndex() = _selectedIndex.intValue

    fun setSelectedIndex(index: Int) {
        _selectedIndex.intValue = index
    }

    fun setPlaceholders(size: Int, force: Boolean = false) {

        // setPlaceholders(5) gives five zeros. A later setPlaceholders(8) keeps those five unless
        // force is true.
        if (_placeholders.value.isEmpty() || force) {
            _placeholders.value = List(size) {
                0
            }
        }
    }

    /**
     * The query flow is not reset here, only the text field and the result.
     */
    fun clearSearch() {
        _searchText.value = ""
        _searchResult.value = null
    }

    fun setSearchPosition(value: IntOffset) {
        _searchPosition.value = value
    }
}
