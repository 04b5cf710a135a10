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
import kotlinx.coroutines.w0_2
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel

/**
 * Runs the shared vertical move from rowIndex with direction -1. rowIndex and rowCount are fixed
 * when the object is built. An instance kept past a change in rows still moves from its original
 * row.
 */
internal class ScreenUpdaterNegative(
    private val rowIndex: Int,
    private val screenState: ScreenState.Content,
    private val selectedIndices: SnapshotStateList<Int>,
    private val categories: List<CategoryDomain>,
    private val listState: LazyListState,
    private val focusRequesters: List<FocusRequester>,
    private val scope: CoroutineScope,
    private val lastBannerInteraction: MutableLongState,
    private val focusGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val initialFocusDecided: MutableState<Boolean>,
    private val activeRowIndex: MutableIntState,
    private val bannerRowActive: MutableState<Boolean>,
    private val focusedRowIndex: MutableIntState,
    bannerItemsState: State<out List<BannerItemDomain>>,
    private val firstPageLoading: State<Boolean>,
    private val showEmpty: State<Boolean>,
    private val restoreRowIndex: MutableIntState,
    private val loadJob: MutableState<w0_2?>,
    private val rowCount: Int,
    private val viewModel: DaltaLinBrowseByGenreViewModel
) : Function0<Unit> {
    /**
     * The unchecked cast drops the out projection so the value fits moveVerticalShared's
     * parameter. Generic types are erased, so the cast cannot fail at runtime. Here it is only
     * passed along.
     */
    private val bannerItems = bannerItemsState as State<List<BannerItemDomain>>

    /**
     * Each call builds a fresh move from the current values of the held state.
     */
    override fun invoke() {
        moveVerticalShared(
            screenState = screenState,
            selectedIndices = selectedIndices,
            categories = categories,
            listState = listState,
            focusRequesters = focusRequesters,
            scope = scope,
            lastBannerInteraction = lastBannerInteraction,
            focusGrid = focusGrid,
            initialFocusDecided = initialFocusDecided,
            activeRowIndex = activeRowIndex,
            bannerRowActive = bannerRowActive,
            focusedRowIndex = focusedRowIndex,
            bannerItems = bannerItems,
            firstPageLoading = firstPageLoading,
            showEmpty = showEmpty,
            restoreRowIndex = restoreRowIndex,
            loadJob = loadJob,
            rowCount = rowCount,
            viewModel = viewModel,
            rowIndex = rowIndex,
            direction = -1
        )
    }
}
