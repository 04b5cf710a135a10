/*
 * Loads a bundle's children for one content id and exposes them as read-only StateFlows.
 * loadBundle resets paging and calls fetchBundleDetails, which requests page 1, stores the result
 * as both episodes and categories, and requests related content when the page is empty or any item
 * has episodes. loadNextEpisodePage then requests later pages through fetchEpisodePage, which
 * merges them into the episode list with mergeBundleItems. Both fetch paths share currentPage,
 * lastPage and the loading and exhausted flags. setRestoreState and takeRestoreState hand over a
 * single saved RestoreState.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.daltalin.mapping.toCategoryModel
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.CategoryDomain
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDaltaLinCategoriesUseCase

@HiltViewModel
class DaltaLinDetailsByBundleViewModel @Inject constructor(
    private val useCase: GetDaltaLinCategoriesUseCase
) : ViewModel() {

    private val contentIdState = MutableStateFlow("")
    private val categoriesState = MutableStateFlow<List<CategoryDomain>>(emptyList())
    private val episodesState = MutableStateFlow<List<CategoryDomain>>(emptyList())
    private val relatedContentState = MutableStateFlow<List<CategoryDomain>>(emptyList())
    /**
     * Tells the UI whether related content was requested and how the request ended; it is reset to
     * NotRequested when page 1 gives no reason to fetch it.
     */
    private val relatedLoadState = MutableStateFlow(RelatedContentState.NotRequested)
    private val hasFeaturedState = MutableStateFlow(false)
    private val isLoadingState = MutableStateFlow(false)
    private val isEpisodeLoadingState = MutableStateFlow(false)
    /**
     * Both counters come from the server's last successful response; 0 means no page has been
     * received since the last reset.
     */
    private var currentPage = 0
    private var lastPage = 0
    /**
     * bundleJob is cancelled before each new bundle fetch, and episodeJob when a different bundle
     * is loaded, so late responses for an older id are not written into the new state.
     */
    private var bundleJob: Job? = null
    private var episodeJob: Job? = null
    private val isExhaustedState = MutableStateFlow(false)
    private val hasErrorState = MutableStateFlow(false)
    private val errorMessageState = MutableStateFlow<ErrorMessage?>(null)
    /**
     * One-shot value: takeRestoreState clears it on every read, even when the content id does not
     * match.
     */
    private val restoreState = MutableStateFlow<RestoreState?>(null)

    private val bundleContentId: StateFlow<String> = contentIdState.asStateFlow()
    val categories: StateFlow<List<CategoryDomain>> = categoriesState.asStateFlow()
    val episodes: StateFlow<List<CategoryDomain>> = episodesState.asStateFlow()
    val hasFeatured: StateFlow<Boolean> = hasFeaturedState.asStateFlow()
    val relatedContent: StateFlow<List<CategoryDomain>> = relatedContentState.asStateFlow()
    val relatedContentLoadState: StateFlow<RelatedContentState> = relatedLoadState.asStateFlow()
    val isLoading: StateFlow<Boolean> = isLoadingState.asStateFlow()
    val isEpisodeLoading: StateFlow<Boolean> = isEpisodeLoadingState.asStateFlow()
    private val isExhausted: StateFlow<Boolean> = isExhaustedState.asStateFlow()
    val hasError: StateFlow<Boolean> = hasErrorState.asStateFlow()
    private val errorMessage: StateFlow<ErrorMessage?> = errorMessageState.asStateFlow()

    // Appends new categories; for an already known category, its children are joined without duplicates.
    private fun mergeBundleItems(
        current: List<CategoryDomain>,
        incoming: List<CategoryDomain>
    ): List<CategoryDomain> {
        // Empty inputs return the other list unchanged, so children in that list are not
        // deduplicated.
        if (current.isEmpty()) return incoming
        if (incoming.isEmpty()) return current

        val merged = current.toMutableList()
        incoming.forEach { category ->
            val index = merged.indexOfFirst {
                // A category matches only when both contentId and id are equal. For example,
                // current [A(x, y)] merged with incoming [A(y, z), B] gives [A(x, y, z), B].
                it.contentId == category.contentId && it.id == category.id
            }
            if (index < 0) {
                merged.add(category)
            } else {
                val existing = merged[index]
                // The key is "id-contentId", with a null contentId written as empty. filter keeps
                // the first occurrence, so existing children keep their order and repeats among
                // them are dropped.
                val seen = HashSet<String>()
                merged[index] = existing.copy(
                    childrens = (existing.childrens + category.childrens).filter { item ->
                        seen.add("${item.id}-${item.contentId.orEmpty()}")
                    }
                )
            }
        }
        return merged
    }

    private fun clearPaging() {
        currentPage = 0
        lastPage = 0
        isExhaustedState.value = false
        isEpisodeLoadingState.value = false
    }

    private fun fetchBundleDetails(contentId: String) {
        isLoadingState.value = true

        // Cancelling first stops an older request from overwriting state after a newer contentId
        // has been set.
        bundleJob?.cancel()
        bundleJob = viewModelScope.launch {
            val result = useCase.fetchContentChildren(
                id = contentId,
                page = 1,
                limit = 10,
                offset = 15
            )

            if (result.isSuccess) {
                val response = result.getOrThrow()
                val list = response.data.map { it.toCategoryModel() }
                val episodeBundle = list.flatMap { it.childrens }

                episodesState.value = list
                currentPage = response.currentPage
                lastPage = response.lastPage
                // A page with no children also ends paging. For example, currentPage 1 and
                // lastPage 3 with children leaves paging open, but the same page without children
                // marks it exhausted.
                isExhaustedState.value =
                    response.currentPage >= response.lastPage || episodeBundle.isEmpty()
                hasFeaturedState.value = list.any { it.hasEpisodes == true }

                // Related content is needed only when the bundle has no items or has items with
                // episodes.
                if (list.isEmpty() || hasFeaturedState.value) {
                    val relatedResult = useCase.fetchRelatedContent(id = contentId)
                    if (relatedResult.isSuccess) {
                        val relatedList = relatedResult.getOrThrow().data.map { it.toCategoryModel() }
                        relatedContentState.value = relatedList
                        relatedLoadState.value = if (relatedList.isEmpty()) {
                            RelatedContentState.Empty
                        } else {
                            RelatedContentState.Loaded
                        }
                    }
                    // A Result is either a success or a failure, so only one of these two branches
                    // runs.
                    if (relatedResult.isFailure) {
                        relatedContentState.value = emptyList()
                        relatedLoadState.value = RelatedContentState.Failed
                    }
                } else {
                    relatedContentState.value = emptyList()
                    relatedLoadState.value = RelatedContentState.NotRequested
                }

                categoriesState.value = if (list.isEmpty() || hasFeaturedState.value) list else list
                hasErrorState.value = false
                errorMessageState.value = null
                isLoadingState.value = false
                isEpisodeLoadingState.value = false
            }

            if (result.isFailure) {
                val error = result.exceptionOrNull()
                isLoadingState.value = false
                isEpisodeLoadingState.value = false
                // Resetting paging here means a later loadNextEpisodePage starts again from page
                // 1.
                clearPaging()
                categoriesState.value = emptyList()
                episodesState.value = emptyList()
                relatedContentState.value = emptyList()
                relatedLoadState.value = RelatedContentState.Failed
                hasFeaturedState.value = false
                hasErrorState.value = true
                // ApiException supplies its own code and text. Any other error gets a fixed code
                // and a generic message. Both record this screen's route as the origin.
                errorMessageState.value = when (error) {
                    is ApiException -> ErrorMessage(
                        errorCode = error.responseCode,
                        errorMessage = error.info,
                        from = Screen.DaltaLinBundleDetails.route
                    )
                    else -> ErrorMessage(
                        errorCode = 1417,
                        errorMessage = "Something went wrong, please try again or report an issue.",
                        from = Screen.DaltaLinBundleDetails.route
                    )
                }
            }
        }
    }

    private fun fetchEpisodePage(contentId: String, page: Int) {
        isEpisodeLoadingState.value = true
        // No cancel is needed here, because loadNextEpisodePage refuses to call this while
        // isEpisodeLoading is true.
        episodeJob = viewModelScope.launch {
            val result = useCase.fetchContentChildren(
                id = contentId,
                page = page,
                limit = 10,
                offset = 15
            )

            if (result.isSuccess) {
                val response = result.getOrThrow()
                val incoming = response.data.map { it.toCategoryModel() }
                val merged = mergeBundleItems(episodesState.value, incoming)
                episodesState.value = merged
                // categories follows the merged episodes only while no related content is shown.
                if (relatedContentState.value.isEmpty()) {
                    categoriesState.value = merged
                }
                currentPage = response.currentPage
                lastPage = response.lastPage
                // Paging stays open only if more pages remain and this page contained children.
                isExhaustedState.value =
                    !(response.currentPage < response.lastPage && incoming.flatMap { it.childrens }.isNotEmpty())
            }
            // This runs on failure too; paging counters are left untouched, so the next call
            // retries the same page.
            isEpisodeLoadingState.value = false
        }
    }

    fun loadNextEpisodePage() {
        val currentContentId = contentIdState.value
        // Skips when no bundle is set, when the first page or another episode page is still
        // loading, or when paging has ended.
        if (
            currentContentId.isBlank() ||
            isLoadingState.value ||
            isEpisodeLoadingState.value ||
            isExhaustedState.value
        ) return

        // The lastPage > 0 guard allows the first request after a reset. For example, with
        // currentPage 2 and lastPage 2, paging is marked exhausted without a network call.
        if (currentPage >= lastPage && lastPage > 0) {
            isExhaustedState.value = true
            return
        }

        fetchEpisodePage(currentContentId, (currentPage + 1).coerceAtLeast(1))
    }

    fun setRestoreState(restore: RestoreState) {
        restoreState.value = restore
    }

    fun takeRestoreState(contentId: String): RestoreState? {
        val restore = restoreState.value
        restoreState.value = null
        // Returns null when nothing was saved or when the saved state belongs to another bundle.
        return restore?.takeIf { it.contentId == contentId }
    }

    fun loadBundle(contentId: String) {
        if (contentId.isBlank()) return
        // Any list content or the featured flag counts as data already loaded for the current id.
        val hasState = episodesState.value.isNotEmpty() ||
            relatedContentState.value.isNotEmpty() ||
            categoriesState.value.isNotEmpty() ||
            hasFeaturedState.value
        // Repeated calls for the same id do nothing while it is loading or once it has data, so a
        // screen can call this on every composition without refetching.
        if (contentIdState.value == contentId && (isLoadingState.value || hasState)) return

        contentIdState.value = contentId
        // The episode job is cancelled before paging is reset, so an older page response cannot
        // merge into the new bundle. Earlier lists stay visible until the new response replaces
        // them.
        episodeJob?.cancel()
        clearPaging()
        fetchBundleDetails(contentId)
    }
}
