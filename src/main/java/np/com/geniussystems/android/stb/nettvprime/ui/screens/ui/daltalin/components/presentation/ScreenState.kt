/*
 * Mutable focus state for the screen, held in Compose snapshot state, so composables that read a
 * field recompose when it is written.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester

internal class ScreenState {
    private var focusedCardColumn by mutableIntStateOf(0)
    var focusedBannerColumn by mutableIntStateOf(0)
    /**
     * One remembered column per row index, in the same shape as the snapshot's rowFocusedColumns.
     */
    val rowFocusedColumns = mutableStateListOf<Int>()
    var activeRowIndex by mutableIntStateOf(0)
    var cardsFocusEnabled by mutableStateOf(false)
    var isBannerRowActive by mutableStateOf(false)
    val rowFocusRequesters = mutableStateListOf<SnapshotStateList<FocusRequester>>()
    private var hasPendingFocusRestore by mutableStateOf(false)
    private var lastFocusedRowIndex by mutableIntStateOf(-1)
}
