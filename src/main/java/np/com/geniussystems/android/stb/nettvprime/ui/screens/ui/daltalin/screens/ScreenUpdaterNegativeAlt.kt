/*
 * Packages an upward-signed vertical step, direction -1, as a stored function object. It takes the
 * same inputs and makes the same forwarding call as the other negative updater. Construction
 * captures the row, the slot count and the state holders, scope and view model. invoke hands them
 * unchanged to moveVerticalShared. Any effect of the move reaches the rest of the screen only
 * through those shared holders, because this class has no mutable fields of its own.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.BannerItemDomain
import domain.CategoryDomain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel

/**
 * Runs the shared vertical move from rowIndex with direction -1, the same as the other negative
 * updater. rowIndex and bannerLazySlotCount are captured at construction. If the rows change, a retained
 * instance still uses the old ones.
 */
internal class ScreenUpdaterNegativeAlt(
    private val rowIndex: Int,
    private val screenState: ScreenState,
    private val selectedIndices: SnapshotStateList<Int>,
    private val categories: List<CategoryDomain>,
    private val listState: LazyListState,
    private val focusRequesters: List<FocusRequester>,
    private val scope: CoroutineScope,
    private val lastBannerInteraction: MutableLongState,
    private val focusGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val cardsFocusEnabled: MutableState<Boolean>,
    private val focusedBannerColumn: MutableIntState,
    private val isBannerRowActive: MutableState<Boolean>,
    private val activeRowIndex: MutableIntState,
    bannerItemsState: State<out List<BannerItemDomain>>,
    private val noMoreData: State<Boolean>,
    private val isLoadingMore: State<Boolean>,
    private val displayedRowCount: MutableIntState,
    private val verticalNavigationJob: MutableState<Job?>,
    private val bannerLazySlotCount: Int,
    private val viewModel: DaltaLinBrowseByGenreViewModel
) : Function0<Unit> {
    /**
     * Because of type erasure this cast tests only that the value is a State, and the element type
     * of the list is taken on trust until it is read.
     */
    private val bannerItems = bannerItemsState as State<List<BannerItemDomain>>

    /**
     * One invoke means one call to moveVerticalShared with the captured row. Nothing limits how
     * often it runs, and no result is stored.
     */
    override fun invoke() {
        // Named arguments tie each field to its parameter regardless of declaration order. Only
        // direction separates this call from the positive updater's, which passes 1 here.
        moveVerticalShared(
            screenState = screenState,
            selectedIndices = selectedIndices,
            categories = categories,
            listState = listState,
            focusRequesters = focusRequesters,
            scope = scope,
            lastBannerInteraction = lastBannerInteraction,
            focusGrid = focusGrid,
            cardsFocusEnabled = cardsFocusEnabled,
            focusedBannerColumn = focusedBannerColumn,
            isBannerRowActive = isBannerRowActive,
            activeRowIndex = activeRowIndex,
            bannerItems = bannerItems,
            noMoreData = noMoreData,
            isLoadingMore = isLoadingMore,
            displayedRowCount = displayedRowCount,
            verticalNavigationJob = verticalNavigationJob,
            bannerLazySlotCount = bannerLazySlotCount,
            viewModel = viewModel,
            rowIndex = rowIndex,
            direction = -1
        )
    }
}
