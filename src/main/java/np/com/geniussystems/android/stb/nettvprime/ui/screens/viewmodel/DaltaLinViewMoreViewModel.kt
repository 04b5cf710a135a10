/*
 * Pages through the children of one parent content item and exposes the list, loading flags, error
 * and end-of-list state to the UI as read-only StateFlows. loadForParent resets all paging state
 * and fetches page 1, while ensureLoaded and loadNextPage fetch later pages. Every fetch goes
 * through fetchPage, which calls the use case in viewModelScope and writes the result back into
 * the shared flows. Pages are merged with duplicates dropped, and a response that arrives after
 * the parent has changed is ignored. A one-shot reload flag and the focus index are kept here for
 * the screen to read back.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.daltalin.mapping.toCategoryModel
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.ItemDomain
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDaltaLinCategoriesUseCase

@HiltViewModel
class DaltaLinViewMoreViewModel @Inject constructor(
    private val categoriesUseCase: GetDaltaLinCategoriesUseCase
) : ViewModel() {

    /**
     * The parent whose children are being paged. Blank means nothing has been requested, and
     * fetchPage checks each response against this value.
     */
    private val parentContentId = MutableStateFlow("")
    private val contents = MutableStateFlow<List<ItemDomain>>(emptyList())
    private val loading = MutableStateFlow(false)
    private val pageLoading = MutableStateFlow(false)
    private val showError = MutableStateFlow(false)
    private val errorMessage = MutableStateFlow<ErrorMessage?>(null)
    /**
     * currentPage and lastPage are copied from the last successful response. Both stay 0 until one
     * arrives, and loadNextPage treats a lastPage of 0 as an unknown page count.
     */
    private val currentPage = MutableStateFlow(0)
    private val lastPage = MutableStateFlow(0)
    private val reachedEnd = MutableStateFlow(false)
    private val focusIndex = MutableStateFlow(0)
    /**
     * Has no flow of its own and is read only through consumeReloadRequest.
     */
    private val reloadRequested = MutableStateFlow(false)

    fun contentsFlow(): StateFlow<List<ItemDomain>> = contents.asStateFlow()
    fun loadingFlow(): StateFlow<Boolean> = loading.asStateFlow()
    fun pageLoadingFlow(): StateFlow<Boolean> = pageLoading.asStateFlow()
    fun showErrorFlow(): StateFlow<Boolean> = showError.asStateFlow()
    fun errorMessageFlow(): StateFlow<ErrorMessage?> = errorMessage.asStateFlow()
    fun reachedEndFlow(): StateFlow<Boolean> = reachedEnd.asStateFlow()
    fun focusIndexFlow(): StateFlow<Int> = focusIndex.asStateFlow()

    fun loadForParent(parentContentId: String) {
        if (parentContentId.isBlank()) return
        // A repeat call with the same id while items are shown or page 1 is loading does nothing,
        // so paging is not restarted.
        if (this.parentContentId.value == parentContentId && (contents.value.isNotEmpty() || loading.value)) {
            return
        }

        this.parentContentId.value = parentContentId
        contents.value = emptyList()
        currentPage.value = 0
        lastPage.value = 0
        reachedEnd.value = false
        focusIndex.value = 0
        reloadRequested.value = false

        // Always start from page 1.
        fetchPage(1)
    }

    fun ensureLoaded() {
        if (parentContentId.value.isBlank()) return

        // With items present, load the next page; reload from page 1 only when the list is empty.
        if (contents.value.isEmpty()) {
            fetchPage(page = 1)
        } else {
            loadNextPage()
        }
    }

    fun requestReload() {
        reloadRequested.value = true
    }

    fun consumeReloadRequest(): Boolean {
        // Returns the flag and clears it in the same step, so each request is seen once: after
        // requestReload, the first call returns true and the second returns false.
        return reloadRequested.value.also { reloadRequested.value = false }
    }

    fun setFocusIndex(index: Int) {
        focusIndex.value = index.coerceAtLeast(0)
    }

    fun loadNextPage() {
        // Only one fetch may run at a time, and nothing is fetched once the end has been reached.
        if (loading.value || pageLoading.value || reachedEnd.value) return
        // With currentPage 3 and lastPage 3, the end is marked and no call is made. With lastPage
        // 0 this check is skipped and page 0 + 1 = 1 is requested.
        if (currentPage.value >= lastPage.value && lastPage.value > 0) {
            reachedEnd.value = true
            return
        }
        fetchPage(page = (currentPage.value + 1).coerceAtLeast(1))
    }

    private fun fetchPage(page: Int) {
        val parentId = parentContentId.value
        if (parentId.isBlank()) return

        // Page 1 drives the full-screen loading flag and later pages drive pageLoading. Both flags
        // are cleared on success and on failure.
        val isFirstPage = page <= 1
        if (isFirstPage) loading.value = true else pageLoading.value = true

        viewModelScope.launch {
            StringBuilder().append("fetchContentChildren parentContentId=").append(parentId).append(" page=").append(page)
            val result = categoriesUseCase.fetchContentChildren(
                id = parentId,
                page = page,
                limit = ITEM_PAGE_SIZE,
                offset = ITEM_DIMENSION_WIDTH
            )

            // A response for a parent that is no longer current is dropped; the newer fetch owns the state.
            if (parentContentId.value != parentId) return@launch

            if (result.isSuccess) {
                val response = result.getOrThrow()
                val fetchedItems = response.data
                    .map { it.toCategoryModel() }
                    .flatMap { it.childrens }

                StringBuilder().append("fetchSuccess parentContentId=").append(parentId).append(" page=").append(response.currentPage).append(" fetchedChildren=").append(fetchedItems.size)

                // Page 1 replaces the list and later pages are appended to it. In both cases only
                // the first item for each "id-contentId" key is kept, with a null contentId
                // counting as empty, so a repeated item keeps its earlier position.
                val merged = if (isFirstPage) {
                    val seen = HashSet<String>()
                    fetchedItems.filter { item -> seen.add("${item.id}-${item.contentId ?: ""}") }
                } else {
                    val seen = HashSet<String>()
                    (contents.value + fetchedItems).filter { item -> seen.add("${item.id}-${item.contentId ?: ""}") }
                }

                contents.value = merged
                currentPage.value = response.currentPage
                lastPage.value = response.lastPage
                // An empty page also ends paging, even when lastPage says more pages exist.
                reachedEnd.value = response.currentPage >= response.lastPage || fetchedItems.isEmpty()
                showError.value = false
                errorMessage.value = null
                loading.value = false
                pageLoading.value = false
                return@launch
            }

            // A failed later page leaves the items in place and shows no error. currentPage is
            // unchanged, so the next loadNextPage asks for the same page again.
            result.exceptionOrNull()?.let { throwable ->
                loading.value = false
                pageLoading.value = false
                if (contents.value.isEmpty() || isFirstPage) {
                    showError.value = true
                    // An ApiException supplies its own code and text. Any other error gets the
                    // fixed retry code and a generic message, and both are tagged with this
                    // screen's route.
                    errorMessage.value = when (throwable) {
                        is ApiException -> ErrorMessage(
                            errorCode = throwable.responseCode,
                            errorMessage = throwable.info,
                            from = Screen.DaltaLinViewMore.route
                        )
                        else -> ErrorMessage(
                            errorCode = ERROR_CODE_RETRY,
                            errorMessage = "Something went wrong, please try again or report an issue.",
                            from = Screen.DaltaLinViewMore.route
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val ITEM_PAGE_SIZE = 10
        private const val ITEM_DIMENSION_WIDTH = 16
        private const val ERROR_CODE_RETRY = 1417
    }
}
