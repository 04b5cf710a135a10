package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.e0_2
import androidx.compose.runtime.g0_2
import androidx.compose.runtime.i0_2
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.t_2

import kotlin.jvm.functions.Function0 as ComposeFunction0

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel

/**
 * Callback handed to a genre row; forwards the row's focus and navigation state
 * to the screen's shared handler together with [onBackToDaltaLin].
 */
internal class BrowseByGenreRowAction(
    private val onBackToDaltaLin: ComposeFunction0<Unit>,
    private val lastBannerUserInteractionMs: g0_2,
    private val rowFocusedColumn: SnapshotStateList<Int>,
    private val viewModel: DaltaLinBrowseByGenreViewModel,
    private val selectedGenreByCategoryId: t_2<Int, String?>,
    private val listState: LazyListState,
    private val activeRowIndex: e0_2,
    private val focusedBannerColumn: e0_2,
    private val isBannerRowActive: i0_2<Boolean>,
    private val cardsFocusEnabled: i0_2<Boolean>,
) : ComposeFunction0<Unit> {
    /**
     * The result does not depend on the row index: every genre row that gets this callback
     * triggers the same reset with the same captured holders. Replacing any of those holders has
     * no effect on an instance that already exists; only a new instance sees the new one.
     */
    override fun invoke() {
        resetAndInvokeShared(
            onBackToDaltaLin = onBackToDaltaLin,
            lastBannerUserInteractionMs = lastBannerUserInteractionMs,
            rowFocusedColumnShared = rowFocusedColumn,
            viewModel = viewModel,
            selectedGenreByCategoryIdShared = selectedGenreByCategoryId,
            listStateShared = listState,
            activeRowIndex = activeRowIndex,
            focusedBannerColumnShared = focusedBannerColumn,
            isBannerRowActive = isBannerRowActive,
            cardsFocusEnabled = cardsFocusEnabled,
        )
    }
}
