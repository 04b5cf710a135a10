/*
 * Packages a reset of the category screen's focus state and a follow-up callback into one object
 * that can be passed wherever a no-argument lambda is expected. On invoke it calls saveFocusState
 * with column reset requested, clears the card-focus and banner-row flags, and only then calls the
 * stored callback.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel

// Resets the row selection and focus flags, then runs the given callback.
internal class ClearAndInvokeAction(
    private val onComplete: () -> Unit,
    private val rowFocusedColumn: SnapshotStateList<Int>,
    private val viewModel: DaltaLinCategoriesViewModel,
    private val selectedGenreByCategoryId: SnapshotStateMap<String, String>,
    private val listState: LazyListState,
    private val focusedBannerColumn: MutableIntState,
    private val isBannerRowActive: MutableState<Boolean>,
    private val activeRowIndex: MutableIntState,
    private val cardsFocusEnabled: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // This runs first, so saveFocusState sees isBannerRowActive as it was when the action
        // fired, before the flag is forced to false below.
        saveFocusState(
            rowFocusedColumn,
            viewModel,
            selectedGenreByCategoryId,
            listState,
            focusedBannerColumn,
            isBannerRowActive,
            activeRowIndex,
            resetColumns = true,
        )
        cardsFocusEnabled.value = false
        isBannerRowActive.value = false
        onComplete()
    }
}
