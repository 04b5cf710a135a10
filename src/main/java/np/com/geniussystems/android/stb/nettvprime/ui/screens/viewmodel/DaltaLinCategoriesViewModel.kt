/*
 * Loads paged categories through a use case, merges a block of special categories into the first
 * page at a movable index, and exposes the list, banners, trailers and loading and error flags as
 * StateFlows. fetchDaltaLinCategories is the main entry point, and loadNextPage calls it with the
 * following page once its loading and end guards pass. Only a first-page load fetches the specials
 * and snapshots pagedCategories, which lets updateSelectedIndex rebuild the merged prefix while
 * keeping later pages appended. Page counters are copied from each successful response and decide
 * when the end is reached. Banner and trailer fetches run in their own coroutines and write only
 * their own flows.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.daltalin.mapping.DaltaLinBannerMapper
import app.daltalin.mapping.toCategoryModel
import app.daltalin.mapping.toItemModel
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.BannerItemDomain
import domain.CategoryDomain
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDaltaLinCategoriesUseCase

@HiltViewModel
class DaltaLinCategoriesViewModel @Inject constructor(
    private val getDaltaLinCategoriesUseCase: GetDaltaLinCategoriesUseCase,
    private val getCinePlusContentTrailerUseCase: GetCinePlusContentTrailerUseCase
) : ViewModel() {

    private val categoryId = ""

    // Index at which the special categories are inserted into the displayed list
    private val _selectedIndex = MutableStateFlow(5)

    private val selectedIndexFlow = _selectedIndex.asStateFlow()

    // Paged categories from the first page
    private var pagedCategories: List<CategoryDomain> = emptyList()

    // Special categories, fetched together with the first page
    private var specialCategories: List<CategoryDomain> = emptyList()

    /**
     * pageSize is passed as the offset argument of every categories request, and specialItemLimit
     * as the offset of the specials request.
     */
    private val pageSize: Int = 15
    private val specialItemLimit: Int = 50

    /**
     * Null means nothing has been loaded yet; fetchDaltaLinCategories treats null or empty as a
     * case for the initial-loading flag rather than load-more.
     */
    private val _displayedCategories = MutableStateFlow<List<CategoryDomain>?>(null)
    val displayedCategories: StateFlow<List<CategoryDomain>?> = _displayedCategories

    private val _banners = MutableStateFlow<List<BannerItemDomain>>(emptyList())
    val banners: StateFlow<List<BannerItemDomain>> = _banners.asStateFlow()

    private val _isInitialLoading = MutableStateFlow(false)
    val isInitialLoading: StateFlow<Boolean> = _isInitialLoading.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _isError = MutableStateFlow(false)
    val isError: StateFlow<Boolean> = _isError.asStateFlow()

    private val _errorMessage = MutableStateFlow<ErrorMessage?>(null)
    val errorMessage: StateFlow<ErrorMessage?> = _errorMessage.asStateFlow()

    /**
     * Both counters are overwritten from each successful response; lastPage stays 0 until then,
     * which loadNextPage uses to avoid declaring the end before any load.
     */
    private val _currentPage = MutableStateFlow(0)
    private val currentPageFlow = _currentPage.asStateFlow()

    private val _lastPage = MutableStateFlow(0)
    private val lastPageFlow = _lastPage.asStateFlow()

    private val _isEndReached = MutableStateFlow(false)
    val isEndReached: StateFlow<Boolean> = _isEndReached.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _trailers = MutableStateFlow<List<Trailer>?>(null)
    val trailers: StateFlow<List<Trailer>?> = _trailers.asStateFlow()

    var uiState: CategoriesUiState = CategoriesUiState()

    /**
     * Inserts the special-category block at the given [index].
     * If [specialCats] is empty, returns [pagedCats] unchanged.
     * Otherwise inserts at [index], clamped to list bounds.
     */
    private fun insertSpecialCategories(
        pagedCats: List<CategoryDomain>,
        specialCats: List<CategoryDomain>,
        index: Int
    ): List<CategoryDomain> {
        if (specialCats.isEmpty()) return pagedCats
        // For example, with 3 paged categories an index of 5 becomes 3, so the specials go at the
        // end, and an index of -2 becomes 0.
        val safeIndex = index.coerceIn(0, pagedCats.size)
        return pagedCats.toMutableList().also { it.addAll(safeIndex, specialCats) }
    }

    /**
     * On success the trailer list is replaced, and on failure it is set to null so trailers from
     * an earlier id do not remain.
     */
    fun fetchTrailerByTrailerId(trailerId: Int) {
        viewModelScope.launch {
            getCinePlusContentTrailerUseCase(trailerId.toString())
                .onSuccess { result ->
                    _trailers.value = result
                }
                .onFailure { exception ->
                    _trailers.value = null

                }
        }
    }

    fun clearTrailers() {
        _trailers.value = null
    }


    /**
     * Banners are mapped on success and reset to an empty list on failure.
     */
    fun fetchDaltaLinBanner() {
        viewModelScope.launch {
            getDaltaLinCategoriesUseCase.fetchBanner()
                .onSuccess { response ->
                    _banners.value = DaltaLinBannerMapper.mapBanners(response)
                }
                .onFailure { exception ->
                    _banners.value = emptyList()

                }
        }
    }

    fun loadNextPage(childLimit: Int) {
        // These checks stop overlapping requests and further requests once the end flag is set.
        if (_isLoadingMore.value || _isInitialLoading.value || _isEndReached.value) return
        // With currentPage 3 and lastPage 3, the end is flagged without a request; before the
        // first load both are 0, so the check falls through and page 1 is requested.
        if (_currentPage.value >= _lastPage.value && _lastPage.value != 0) {
            _isEndReached.value = true
            return
        }
        fetchDaltaLinCategories(page = _currentPage.value + 1, childLimit = childLimit)
    }

    fun updateSelectedIndex(index: Int) {
        // Negative indexes are clamped to 0, and an unchanged index returns early without
        // re-merging.
        val safeIndex = index.coerceAtLeast(0)
        if (_selectedIndex.value == safeIndex) return
        _selectedIndex.value = safeIndex

        if (pagedCategories.isNotEmpty()) {
            // Re-merge the first page with the specials at the new index, keeping later pages
            val rest = (_displayedCategories.value ?: emptyList())
                .drop(pagedCategories.size + specialCategories.size)
            val merged = insertSpecialCategories(pagedCategories, specialCategories, safeIndex)
            _displayedCategories.value = merged + rest
        }
    }



    fun fetchDaltaLinCategories(
        page: Int = 1,
        childLimit: Int,
        isFirstPage: Boolean = false,
        selectedIndex: Int =_selectedIndex.value
    ) {

        // This runs first so that a changed index re-merges the current list before the request;
        // the default argument reads the current value, so it then changes nothing.
        updateSelectedIndex(selectedIndex)
        val isFirstApiPage = page <= 1

        // Page 1 with nothing shown, or with isFirstPage forced, sets initial loading; page 1 over
        // existing content, and any later page, sets load-more.
        if (isFirstApiPage) {
            if (_displayedCategories.value == null || (_displayedCategories.value?.isEmpty() == true) || isFirstPage) {
                _isInitialLoading.value = true
            } else {
                _isLoadingMore.value = true
            }
        } else {
            _isLoadingMore.value = true
        }

        viewModelScope.launch {
            // childLimit is passed as the limit and pageSize as the offset.
            getDaltaLinCategoriesUseCase(page = page, limit = childLimit, offset = pageSize)
                .onSuccess { model ->
                    _isError.value = false

                    val domainCategories = model.data.map { it.toCategoryModel() }

                    val displayCategories = if (isFirstApiPage) {
                        // Specials are fetched only with the first page, using childLimit as their limit
                        val specialData = getDaltaLinCategoriesUseCase
                            .fetchSpecialCategories(
                                page = 1,
                                limit = childLimit,
                                offset = specialItemLimit,
                                country = categoryId
                            )
                            .getOrNull()
                            ?.data ?: emptyList()

                        // A failed specials request becomes an empty list through getOrNull, so
                        // the first page still appears without specials. Each special's children
                        // are mapped, sorted by SortKeyComparator and marked as special.
                        specialCategories = specialData.map { cat ->
                            cat.toCategoryModel().copy(
                                childrens = cat.childrens.orEmpty()
                                    .map { it.toItemModel() }
                                    .sortedWith(SortKeyComparator()),
                                isSpecialCategory = true
                            )
                        }

                        // Snapshot of server categories for future merges
                        pagedCategories = domainCategories

                        // Insert specials at the current selected index
                        insertSpecialCategories(pagedCategories, specialCategories, _selectedIndex.value)
                    } else {
                        // Later pages are appended to the displayed list, after any specials
                        // already merged into it.
                        val current = _displayedCategories.value ?: emptyList()
                        current + domainCategories
                    }

                    _displayedCategories.value = displayCategories

                    _currentPage.value = model.currentPage
                    _lastPage.value = model.lastPage
                    // For example, currentPage 2 with lastPage 5 but an empty page still ends
                    // paging.
                    _isEndReached.value = model.currentPage >= model.lastPage || domainCategories.isEmpty()

                    _errorMessage.value = null
                    _isInitialLoading.value = false
                    _isLoadingMore.value = false
                    _isRefreshing.value = false
                }
                .onFailure { exception ->
                    _isInitialLoading.value = false
                    _isLoadingMore.value = false
                    _isRefreshing.value = false

                    // An error is raised only when the first page fails or nothing is shown; a
                    // failed later page just clears the loading flags and leaves the list, so
                    // loadNextPage can try again.
                    if (isFirstApiPage || _displayedCategories.value.isNullOrEmpty()) {
                        _isError.value = true
                        // An ApiException supplies its own response code and info, while any other
                        // exception gets a fixed code and message; both record the Splash route as
                        // the origin.
                        _errorMessage.value = when (exception) {
                            is ApiException -> {
                                ErrorMessage(
                                    errorCode = exception.responseCode,
                                    errorMessage = exception.info,
                                    from = Screen.Splash.route
                                )
                            }
                            else -> {
                                ErrorMessage(
                                    errorCode = 1417,
                                    errorMessage = "Something went wrong, please try again or report an issue.",
                                    from = Screen.Splash.route
                                )
                            }
                        }
                    }
                }
        }
    }
}
