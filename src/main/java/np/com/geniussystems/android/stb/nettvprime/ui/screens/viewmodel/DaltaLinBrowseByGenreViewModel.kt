/*
 * Holds the screen state for browsing one genre: a paged list of categories, a banner carousel and
 * trailer lookups, all exposed as read-only StateFlows. Calling selectGenre stores the slug, then
 * starts the first category page and the banner fetch. Later pages come from loadNextPage, and
 * refresh repeats the first-page load. Each fetch copies the slug before launching and drops its
 * result if the slug has changed by the time the response arrives. Page numbers and the end flag
 * come from the server response, not from local counting.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.daltalin.mapping.DaltaLinBannerMapper
import app.daltalin.mapping.toCategoryModel
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.BannerItemDomain
import domain.CategoryDomain
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDaltaLinCategoriesUseCase

@HiltViewModel
class DaltaLinBrowseByGenreViewModel @Inject constructor(
    private val getDaltaLinCategoriesUseCase: GetDaltaLinCategoriesUseCase,
    private val getCinePlusContentTrailerUseCase: GetCinePlusContentTrailerUseCase,
) : ViewModel() {

    /**
     * A null value means nothing has loaded for the current genre yet; an empty list means a page
     * loaded with no items. selectGenre relies on the null case to decide whether to fetch again.
     */
    private val _categories = MutableStateFlow<List<CategoryDomain>?>(null)
    val categories: StateFlow<List<CategoryDomain>?> = _categories

    private val _genres = MutableStateFlow<List<BannerItemDomain>>(emptyList())
    val genres: StateFlow<List<BannerItemDomain>> = _genres.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _firstPageLoading = MutableStateFlow(false)
    val firstPageLoading: StateFlow<Boolean> = _firstPageLoading.asStateFlow()

    private val _nextPageLoading = MutableStateFlow(false)
    val nextPageLoading: StateFlow<Boolean> = _nextPageLoading.asStateFlow()

    private val _showEmpty = MutableStateFlow(false)
    val showEmpty: StateFlow<Boolean> = _showEmpty.asStateFlow()

    private val _errorMessage = MutableStateFlow<ErrorMessage?>(null)
    val errorMessage: StateFlow<ErrorMessage?> = _errorMessage.asStateFlow()

    private val _currentPage = MutableStateFlow(0)
    val currentPage: StateFlow<Int> = _currentPage.asStateFlow()

    private val _lastPage = MutableStateFlow(0)
    val lastPage: StateFlow<Int> = _lastPage.asStateFlow()

    private val _endReached = MutableStateFlow(false)
    val endReached: StateFlow<Boolean> = _endReached.asStateFlow()

    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    private val _genreSlug = MutableStateFlow("")
    val genreSlug: StateFlow<String> = _genreSlug.asStateFlow()

    private val _genreTitle = MutableStateFlow("Genre")
    val genreTitle: StateFlow<String> = _genreTitle.asStateFlow()

    /**
     * Set only by the UI through updatePagingState, and replaced with a fresh instance on a genre
     * change or reset; no fetch in this class reads it.
     */
    var pagingState: CategoriesUiState = CategoriesUiState()
        private set

    private val _trailers = MutableStateFlow<List<Trailer>?>(null)
    val trailers: StateFlow<List<Trailer>?> = _trailers.asStateFlow()

    fun selectGenre(
        genreSlug: String,
        genreTitle: String,
    ) {
        // Selecting the already-shown genre does nothing. The same slug after reset still fetches
        // again, because reset sets categories back to null.
        if (_genreSlug.value == genreSlug && _categories.value != null) return
        pagingState = CategoriesUiState()
        _genreSlug.value = genreSlug
        _genreTitle.value = genreTitle.ifBlank { "Genre" }
        // reload = true makes the first page show the full-screen loading flag even when older
        // items are still in the list.
        fetchDaltaLinCategoriesByGenre(page = 1, limit = 5, reload = true)
        fetchDaltaLinBannerByGenre()
    }

    fun loadNextPage(limit: Int) {
        // A lastPage of 0 means no response has given page counts yet, so the end is not assumed.
        // For example, with currentPage 3 and lastPage 3, the end is marked here and no request is
        // sent.
        if (_nextPageLoading.value || _firstPageLoading.value || _endReached.value) return
        if (_currentPage.value >= _lastPage.value && _lastPage.value != 0) {
            _endReached.value = true
            return
        }
        fetchDaltaLinCategoriesByGenre(page = _currentPage.value + 1, limit = limit, reload = false)
    }

    /**
     * Clears list, paging and status flags. The genre slug, title and trailers are kept, so
     * refresh can still reload the same genre afterwards.
     */
    fun reset() {
        _categories.value = null
        _genres.value = emptyList()
        _loading.value = false
        _firstPageLoading.value = false
        _nextPageLoading.value = false
        _showEmpty.value = false
        _errorMessage.value = null
        _currentPage.value = 0
        _lastPage.value = 0
        _endReached.value = false
        _refreshing.value = false
        pagingState = CategoriesUiState()
    }

    fun refresh(limit: Int) {
        if (_genreSlug.value.isBlank()) return
        // Cleared by the category response only; the banner result does not touch it.
        _refreshing.value = true
        fetchDaltaLinCategoriesByGenre(page = 1, limit = limit, reload = true)
        fetchDaltaLinBannerByGenre()
    }

    fun updatePagingState(state: CategoriesUiState) {
        pagingState = state
    }

    fun clearTrailers() {
        _trailers.value = null
    }

    /**
     * Loads the banner carousel cards ([BannerItemDomain]) for the selected genre.
     */
    fun fetchDaltaLinBannerByGenre() {
        // Kept in a local so a response for an earlier genre can be told apart from the current
        // selection.
        val genreSlug = _genreSlug.value
        if (genreSlug.isBlank()) return
        _loading.value = true
        viewModelScope.launch {
            // A stale response leaves loading as it is; the request for the newer genre sets it
            // and clears it itself.
            getDaltaLinCategoriesUseCase.fetchGenreBanner(genreSlug).onSuccess { response ->
                if (_genreSlug.value != genreSlug) return@onSuccess
                _genres.value = DaltaLinBannerMapper.mapBanners(response)
                _loading.value = false
            }.onFailure {
                if (_genreSlug.value != genreSlug) return@onFailure
                _genres.value = emptyList()
                _loading.value = false
            }
        }
    }

    fun fetchDaltaLinCategoriesByGenre(
        page: Int = 1,
        limit: Int,
        reload: Boolean = false,
    ) {
        val slug = _genreSlug.value
        if (slug.isBlank()) return
        // Page 1 replaces the list; later pages are appended.
        val isFirstPage = page <= 1
        if (isFirstPage) {
            // A first-page call that is not a reload, with items already shown, uses the smaller
            // next-page indicator instead.
            if (_categories.value == null || _categories.value?.isEmpty() == true || reload) {
                _firstPageLoading.value = true
            } else {
                _nextPageLoading.value = true
            }
        } else {
            _nextPageLoading.value = true
        }

        viewModelScope.launch {
            getDaltaLinCategoriesUseCase.fetchGenreCategories(
                slug,
                page,
                limit,
            ).onSuccess { response ->
                if (_genreSlug.value != slug) return@onSuccess
                _showEmpty.value = false
                val newItems = response.data.map { it.toCategoryModel() }
                // Page 1 replaces the list. Any later page is added after the existing items, for
                // example 5 items plus a page of 5 gives 10.
                _categories.value = if (isFirstPage) newItems else (_categories.value ?: emptyList()) + newItems
                _currentPage.value = response.currentPage
                _lastPage.value = response.lastPage

                // The end is reached when the server reports the last page, for example current 2
                // of 2. It is also reached on any empty page, even if lastPage is larger.
                _endReached.value = response.currentPage >= response.lastPage || newItems.isEmpty()
                _errorMessage.value = null

                _firstPageLoading.value = false
                _nextPageLoading.value = false
                _refreshing.value = false
            }.onFailure { error ->
                if (_genreSlug.value != slug) return@onFailure
                _firstPageLoading.value = false
                _nextPageLoading.value = false
                _refreshing.value = false
                // The `!= false` test is true for both a null and an empty list. A failed later
                // page therefore keeps the items already shown and sets no error.
                if (isFirstPage || (_categories.value?.isEmpty() != false)) {
                    _showEmpty.value = true
                    _errorMessage.value =
                        if (error is ApiException) {
                            ErrorMessage(
                                error.responseCode,
                                error.info,
                                Screen.DaltaLin.route,
                            )
                        } else {
                            // Any failure other than ApiException gets this fixed code and text.
                            ErrorMessage(
                                1417,
                                "Something went wrong, please try again or report an issue.",
                                Screen.DaltaLin.route,
                            )
                        }
                }
            }
        }
    }

    /**
     * No genre check applies here. Each response overwrites the previous trailers, and a failure
     * clears them to null.
     */
    fun fetchTrailerByTrailerId(trailerId: Int) {
        viewModelScope.launch {
            getCinePlusContentTrailerUseCase(trailerId.toString()).onSuccess { trailers ->
                _trailers.value = trailers
            }.onFailure {
                _trailers.value = null
            }
        }
    }
}
