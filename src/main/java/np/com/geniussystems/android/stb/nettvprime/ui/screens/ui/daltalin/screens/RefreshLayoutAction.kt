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
 * Zero-argument callback that forwards its captured state to moveVertical; it keeps no state of
 * its own and builds nothing per call.
 */
internal class RefreshLayoutAction(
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
        // State holders are passed rather than their values, so moveVertical reads whatever they
        // contain when this runs. The final -1 is the only argument that differs from
        // RefreshLayoutForwardAction, which passes 1; rowIndex comes just before it.
        moveVertical(category, selectedIndices, categories, listState, focusRequesters, scope, flag, columnFocusRequesters, dismissed, scrollState, bannerActive, focusedRowState, banners, isLoading, hasError, focusedRow, jobState, rowCount, model, rowIndex, -1)
    }
}
