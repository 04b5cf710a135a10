package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.Category
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import mapping.toCategory
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.model.config.PositionData
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSplashUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberInfoUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWatermarkUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWishlistUseCase
import np.com.geniussystems.android.stb.player_compose.player.model.FilmStripBitmapImage
import store.CacheStore
import store.SessionStore
import store.SettingsStore

@HiltViewModel
class CinePlusViewModel @Inject constructor(
    private val sessionStore: SessionStore,
    private val btbnUseCase: GetBtbnUseCase,
    private val fingerPrintUseCase: GetFingerPrintUseCase,
    private val categoriesUseCase: GetCinePlusCategoriesUseCase,
    private val topContentUseCase: GetCinePlusTopContentUseCase,
    private val recommendedContentUseCase: GetCinePlusRecommendedContentUseCase,
    private val baseUrlUseCase: GetBaseUrlUseCase,
    private val subscriberDetailUseCase: GetSubscriberDetailUseCase,
    private val subscriberInfoUseCase: GetSubscriberInfoUseCase,
    private val watermarkUseCase: GetWatermarkUseCase,
    private val settingsStore: SettingsStore,
    private val cacheStore: CacheStore,
    private val wishlistUseCase: GetWishlistUseCase,
    private val splashUseCase: GetSplashUseCase,
) : ViewModel() {

    private var lastRequestedPage: Int? = null
    private var lastFailedPage: Int? = null
    private var pendingAction: (() -> Unit)? = null

    private var _isEmptyData = MutableStateFlow(false)

    private val _error           = MutableStateFlow<ErrorMessage?>(null)
    val error: StateFlow<ErrorMessage?> = _error.asStateFlow()

    private val _categories  = MutableStateFlow<List<Category>>(emptyList())

    private val _isPageLoading = MutableStateFlow(false)
    val isPageLoading: StateFlow<Boolean> = _isPageLoading.asStateFlow()

    private val _currentPage = MutableStateFlow(1)
    private val _maxPages = MutableStateFlow(1)

    private val _hasMorePages = MutableStateFlow(false)
    val hasMorePages: StateFlow<Boolean> = _hasMorePages.asStateFlow()

    private val _selectedCategoryIndex = MutableStateFlow(0)

    private val _showLoader = MutableStateFlow(false)
    val showLoader: StateFlow<Boolean> = _showLoader.asStateFlow()

    private val _editState = MutableStateFlow(false)
    val imageUrl: StateFlow<String> = MutableStateFlow("")

    private var _mutableSportsHistory = MutableStateFlow<List<SportsWatchHistoryModel>>(emptyList())

    private val _isMyListLoading = MutableStateFlow(false)
    private val _myList = MutableStateFlow<List<MyListModel>>(emptyList())
    val myList: StateFlow<List<MyListModel>> = _myList.asStateFlow()

    private val _focusedItemIndex = MutableStateFlow(0)
    private val _isRefreshing = MutableStateFlow(false)

    companion object

    private data class PositionedCinePlusCategory(
        val category: Category,
        val position: Int,
        val order: Int
    )

    data class SplashMedia(
        val url:     String,
        val type:    String,
        val timeOut: Int,
    )

    // Falls back when stb_position is missing or negative.
    private fun resolveStbPosition(position: PositionData?, defaultValue: Int, contentName: String): Int {
        val resolved = position?.stbPosition ?: return defaultValue
        if (resolved < 0) {
            return defaultValue
        }
        return resolved
    }

    /**
     * Frames keep their position in the input list as their index, so a frame that fails to decode
     * leaves a gap: for three strings where the second is bad, the result holds indices 0 and 2.
     * Decoding runs on Dispatchers.Default because it is CPU-bound.
     */
    private suspend fun decodeFilmStripThumbnails(
        base64List: List<String>
    ): List<FilmStripBitmapImage> = withContext(Dispatchers.Default) {
        val list = mutableListOf<FilmStripBitmapImage>()
        for (i in base64List.indices) {
            val frame = decodeFilmStripFrame(base64List[i]) ?: continue
            list.add(FilmStripBitmapImage(i, frame))
        }
        list
    }

    private fun decodeFilmStripFrame(
        imageString: String
    ): Bitmap? {
        return try {
            // Malformed Base64 throws IllegalArgumentException, which is caught below and turns
            // into a null frame.
            val imageBytes = Base64.decode(imageString, Base64.DEFAULT)
            val boundsOptions = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds the call returns no bitmap; it only fills outWidth and
            // outHeight in boundsOptions, so the sample size is chosen before any pixel memory is
            // allocated.
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, boundsOptions)
            val options = BitmapFactory.Options().apply {
                inSampleSize = calculateSampleSize(boundsOptions, 199, 110)
                // RGB_565 stores 2 bytes per pixel instead of 4, halving the memory of each
                // thumbnail at the cost of alpha.
                inPreferredConfig = Bitmap.Config.RGB_565
            }
            // decodeByteArray returns null for bytes it cannot decode; callers skip such frames.
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: OutOfMemoryError) {
            // Frame too large to decode; it is skipped.
            null
        }
    }

    private fun updateMyListAfterResponse(
        myListModel: MyListModel?,
        mutableList: MutableList<MyListModel>,
        type: String
    ) {
        if (myListModel != null) {
            // The match is by slug, so only an entry already in the published list is removed or
            // re-added.
            val currentModel: MyListModel? = _myList.value.firstOrNull { it.slug == myListModel.slug }

            if (type == "remove") {
                _isMyListLoading.value = false
                currentModel?.let { mutableList.remove(it) }
            } else {
                _isMyListLoading.value = true
                currentModel?.let { mutableList.add(it) }
            }

            publishMyList(mutableList)
        }
    }

    private suspend fun fetchCinePlusCategoriesPage(
        page: Int,
        isPagination: Boolean
    ): Boolean {
        // The page-loading flag is raised only for follow-up pages; a first load leaves it
        // untouched, and the finally block mirrors that.
        if (isPagination) _isPageLoading.value = true

        return try {
            when (val response = categoriesUseCase(page, 11, 5)) {
                is CinePlusResult.Success -> {
                    val newItems = response.data.map { it.toCategory() }
                    // A follow-up page appends to the loaded categories; a first load replaces
                    // them.
                    val existing = if (isPagination) _categories.value else emptyList()

                    // The merged list is stored before rebuildHomeContent runs so the rebuild sees
                    // the new items.
                    _categories.value = existing + newItems
                    rebuildHomeContent()
                    _isEmptyData.value = false
                    _error.value = null

                    val meta = response.pagination
                    // Without pagination metadata the requested page is kept and the result counts
                    // as a single page.
                    val actualPage     = meta?.currentPage ?: page
                    val actualMaxPages = meta?.lastPage    ?: 1

                    _currentPage.value = actualPage
                    _maxPages.value    = actualMaxPages
                    _hasMorePages.value = actualPage >= actualMaxPages || response.data.isEmpty()

                    // A successful follow-up page clears the failed-page marker; a first load
                    // leaves it as it is.
                    if (isPagination) lastFailedPage = null
                    true
                }

                is CinePlusResult.ComingSoon -> {
                    if (isPagination) lastFailedPage = page
                    // Coming soon marks the data empty even during pagination, unlike the Error
                    // branch, which does so only on a first load.
                    _isEmptyData.value = true
                    _error.value = ErrorMessage(217, response.message.description, Screen.Splash.route)
                    // A failed first load resets paging to page 1 of 1.
                    if (!isPagination) { resetPagination(); _currentPage.value = 1; _maxPages.value = 1; _hasMorePages.value = true }
                    false
                }

                is CinePlusResult.Error -> {
                    if (isPagination) lastFailedPage = page
                    _isEmptyData.value = !isPagination
                    _error.value = ErrorMessage(response.code, response.message, Screen.Splash.route)
                    if (!isPagination) { resetPagination(); _currentPage.value = 1; _maxPages.value = 1; _hasMorePages.value = true }
                    false
                }
            }
        } catch (e: Exception) {
            // A thrown exception on a follow-up page only records the page number and keeps the
            // loaded categories and the current error.
            if (isPagination) lastFailedPage = page
            else {
                _isEmptyData.value = true
                _error.value = ErrorMessage(1417, "Something went wrong, please try again or report an issue.", Screen.Splash.route)
                resetPagination(); _currentPage.value = 1; _maxPages.value = 1; _hasMorePages.value = true
            }
            // Only a Success result returns true; every failure path returns false.
            false
        } finally {
            if (isPagination) { lastRequestedPage = null; _isPageLoading.value = false }
        }
    }
}
