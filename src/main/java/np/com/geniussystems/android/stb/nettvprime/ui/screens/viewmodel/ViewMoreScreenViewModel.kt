/*
 * Keeps the View More grid's titles and paging in StateFlows that the screen collects, and only
 * loadTypedCategoryPage fetches. Each load records its category and type, launches on
 * viewModelScope and writes its result only if no load for another pair has started since. On
 * success it maps each row with ContentMappers and updates the list, page index and hasMore. On
 * failure it fills errorMessage and leaves the list unchanged.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.daltalin.mapping.ContentMappers
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.CinePlusItem
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetViewMoreUseCase

/**
 * The View More grid: one category's titles, page by page. A new category starts with
 * clearCategories and page 1; later pages are appended until the last page is in.
 */
@HiltViewModel
class ViewMoreScreenViewModel @Inject constructor(
    private val getViewMoreUseCase: GetViewMoreUseCase
) : ViewModel() {
    private val _categories = MutableStateFlow<List<CinePlusItem>>(emptyList())
    val categories: StateFlow<List<CinePlusItem>> = _categories.asStateFlow()
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    private val _pageIndex = MutableStateFlow(0)
    val pageIndex: StateFlow<Int> = _pageIndex.asStateFlow()
    private val _offset = MutableStateFlow(0)
    val offset: StateFlow<Int> = _offset.asStateFlow()
    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()
    private val _errorMessage = MutableStateFlow<ErrorMessage?>(null)
    val errorMessage: StateFlow<ErrorMessage?> = _errorMessage.asStateFlow()
    /**
     * Category and type of the newest load. An answer for any other pair is discarded, but Pair
     * compares by value, so page 2 of the same category still lands.
     */
    private var activeCategory: Pair<String, String>? = null

    fun setOffset(offset: Int) {
        _offset.value = offset
    }

    /**
     * Resets the list, hasMore and the error but leaves pageIndex, offset and activeCategory as
     * they are.
     */
    fun clearCategories() {
        _categories.value = emptyList()
        _hasMore.value = true
        _errorMessage.value = null
    }

    fun setLoadingState(loading: Boolean) {
        _isLoading.value = loading
    }

    fun setPageIndex(index: Int) {
        _pageIndex.value = index
    }

    /** Loads one page of a category (24 titles) and appends it; page 1 replaces what was shown. */
    fun loadTypedCategoryPage(categoryName: String, pageNumber: Int, type: String = "") {
        val request = categoryName to type
        activeCategory = request
        viewModelScope.launch {
            _isLoading.value = true
            // Asks for twenty-four titles per page. The check right after the call drops this
            // answer when a newer load for another category or type has taken over.
            getViewMoreUseCase(categoryName, pageNumber, type, 24)
                .also { if (activeCategory != request) return@launch }
                .onSuccess { model ->
                    val items = model?.data.orEmpty().map { ContentMappers.viewMoreToItem(it) }
                    // Pages 0 and 1 replace the list, and later pages append to it: 24 titles,
                    // then page 2's 24, gives 48.
                    _categories.value = if (pageNumber <= 1) items else _categories.value + items
                    _pageIndex.value = pageNumber
                    // Missing paging values fall back to pageNumber, which makes the comparison
                    // false. Page 2 of 5 with titles gives true, while page 5 of 5 or an empty
                    // page gives false.
                    _hasMore.value = items.isNotEmpty() && (model?.currentPage ?: pageNumber) < (model?.lastPage ?: pageNumber)
                    _errorMessage.value = null
                }
                .onFailure { e ->
                    _errorMessage.value = if (e is ApiException) {
                        ErrorMessage(e.responseCode, e.info, Screen.ViewMore.route)
                    } else {
                        // Every failure that is not an ApiException shows this same fixed code and
                        // message.
                        ErrorMessage(1417, "Something went wrong, please try again or report an issue.", Screen.ViewMore.route)
                    }
                }
            // Reached after success or failure alike. A discarded stale answer returns before this
            // line.
            _isLoading.value = false
        }
    }
}
