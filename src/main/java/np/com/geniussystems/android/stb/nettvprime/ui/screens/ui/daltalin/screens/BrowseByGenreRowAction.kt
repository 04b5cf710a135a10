/*
 * Acts as a no-argument callback object. When invoked, it passes its stored back-navigation
 * callback and the screen's shared focus and list state holders, all fixed at construction, to
 * resetAndInvokeShared as named arguments. Because kotlin.Function0 is imported under the alias
 * ComposeFunction0, the class is itself a () -> Unit and can fill any such parameter; the renderer
 * passes it as onOpenDrawerFromFirstItem.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlin.Function0 as ComposeFunction0

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel

/**
 * Callback handed to a genre row; forwards the row's focus and navigation state
 * to the screen's shared handler together with [onBackToDaltaLin].
 */
internal class BrowseByGenreRowAction(
    private val onBackToDaltaLin: ComposeFunction0<Unit>,
    private val lastBannerUserInteractionMs: MutableLongState,
    private val rowFocusedColumn: SnapshotStateList<Int>,
    private val viewModel: DaltaLinBrowseByGenreViewModel,
    private val selectedGenreByCategoryId: SnapshotStateMap<Int, String>,
    private val listState: LazyListState,
    private val activeRowIndex: MutableIntState,
    private val focusedBannerColumn: MutableIntState,
    private val isBannerRowActive: MutableState<Boolean>,
    private val cardsFocusEnabled: MutableState<Boolean>,
) : ComposeFunction0<Unit> {
    /**
     * Each call forwards the same holder objects, so the shared function works on their current
     * contents, not on values copied when this instance was created.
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
