/*
 * Zero-argument callback that keeps its 20 constructor values and passes them unchanged to
 * moveVertical on each invoke, with rowIndex moved from first place to second-to-last. The State
 * holders are passed as holders, so moveVertical sees whatever they contain when the callback
 * runs. rowIndex and rowCount are plain Ints, fixed when the object is built. The class keeps no
 * state of its own, so every invoke makes an identical call.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.focus.FocusRequester
import domain.BannerItemDomain
import domain.CategoryDomain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel

/**
 * Same arguments in the same order as RefreshLayoutAction, including the final -1, so both
 * callbacks make the same moveVertical call.
 */
internal class RefreshLayoutAltAction(
    private val rowIndex: Int,
    private val category: np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState,
    private val selectedIndices: androidx.compose.runtime.snapshots.SnapshotStateList<Int>,
    private val categories: List<CategoryDomain>,
    private val listState: LazyListState,
    private val focusRequesters: List<FocusRequester>,
    private val scope: CoroutineScope,
    private val flag: MutableLongState,
    private val columnFocusRequesters: androidx.compose.runtime.snapshots.SnapshotStateList<androidx.compose.runtime.snapshots.SnapshotStateList<FocusRequester>>,
    private val dismissed: MutableState<Boolean>,
    private val scrollState: MutableIntState,
    private val bannerActive: MutableState<Boolean>,
    private val focusedRowState: MutableIntState,
    private val banners: androidx.compose.runtime.State<List<BannerItemDomain>>,
    private val isLoading: androidx.compose.runtime.State<Boolean>,
    private val hasError: androidx.compose.runtime.State<Boolean>,
    private val focusedRow: MutableIntState,
    private val jobState: MutableState<Job?>,
    private val rowCount: Int,
    private val model: DaltaLinCategoriesViewModel,
) : () -> Unit {
    override fun invoke() {
        // Arguments match moveVertical by position only. dismissed and bannerActive are both
        // MutableState<Boolean>, and scrollState, focusedRowState and focusedRow are all
        // MutableIntState, so swapping any of them still compiles.
        moveVertical(category, selectedIndices, categories, listState, focusRequesters, scope, flag, columnFocusRequesters, dismissed, scrollState, bannerActive, focusedRowState, banners, isLoading, hasError, focusedRow, jobState, rowCount, model, rowIndex, -1)
    }
}
