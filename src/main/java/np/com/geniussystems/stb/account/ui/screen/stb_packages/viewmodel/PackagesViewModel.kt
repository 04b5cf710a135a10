/*
 * Holds the state for a package-browsing screen: the list of package types, a UI state that
 * mirrors it, a grid of focus requesters shaped like that list, and the selected row and item
 * indices. setPackages writes the list and then pushes a Done state with the same list from a
 * coroutine. The init collector rebuilds the focus grid whenever the list changes. Key presses
 * become scroll requests to a neighbouring cell through a suspend callback supplied by the caller.
 */
package np.com.geniussystems.stb.account.ui.screen.stb_packages.viewmodel

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.stb.account.model.PackageType
import np.com.geniussystems.stb.account.ui.screen.stb_packages.PackagesUiState

@HiltViewModel
class PackagesViewModel @Inject constructor() : ViewModel() {

    private var mutablePackages = MutableStateFlow<List<PackageType>>(emptyList())
    val packages: StateFlow<List<PackageType>>
        get() = mutablePackages

    private val mutableState = MutableStateFlow<PackagesUiState>(PackagesUiState.Done(emptyList()))
    val state: StateFlow<PackagesUiState> = mutableState

    /**
     * Starts as one empty row, but collecting the packages StateFlow replays its current empty
     * list at once, so the grid soon becomes an empty outer list.
     */
    private val mutableFocusRequesters = MutableStateFlow<List<List<FocusRequester>>>(mutableListOf(mutableListOf()))
    val focusRequesters = mutableFocusRequesters

    init {
        // One focus requester per package, grouped by package type
        viewModelScope.launch {
            packages.collect {
                // Each emission builds new requesters, so ones held from an earlier list no longer
                // match the grid. Example: types with 3 and 1 packages give [[r, r, r], [r]].
                mutableFocusRequesters.value = it.map { packageType ->
                    packageType.packages.map { FocusRequester() }
                }.toList()
            }
        }
    }

    private val mutableSelectedRow = MutableStateFlow<Int?>(null)
    val selectedRow = mutableSelectedRow

    private val mutableSelectedItem = MutableStateFlow<Int?>(null)
    val selectedItem = mutableSelectedItem

    fun handleKeyEventDown(
        it: KeyEvent,
        rowIndex: Int,
        itemIndex: Int,
        scrollTo: suspend (Int, Int) -> Unit,
        onEnter: () -> Unit,
    ): Boolean {
        // Arrow keys only launch the scroll and then fall through to return false, so the event is
        // reported as unhandled. Only centre and enter return true. Indices are not
        // bounds-checked: UP at row 0, item 2 calls scrollTo(-1, 2).
        when (it.keyCode) {

            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP -> {
                viewModelScope.launch {
                    scrollTo(
                        rowIndex - 1,
                        itemIndex,
                    )
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN -> {
                viewModelScope.launch {
                    scrollTo(
                        rowIndex + 1,
                        itemIndex,
                    )
                }
            }

            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT -> {
                viewModelScope.launch {
                    scrollTo(
                        rowIndex,
                        itemIndex - 1,
                    )
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT -> {
                viewModelScope.launch {
                    scrollTo(
                        rowIndex,
                        itemIndex + 1,
                    )
                }
            }

            KeyEvent.KEYCODE_DPAD_CENTER -> {
                onEnter()
                return true
            }

            KeyEvent.KEYCODE_ENTER -> {
                onEnter()
                return true
            }
        }

        return false
    }

    fun setSelectedItem(rowIndex: Int) {
        mutableSelectedItem.value = rowIndex
    }

    fun setSelectedRow(rowIndexIndex: Int) {
        mutableSelectedRow.value = rowIndexIndex
    }

    fun setPackages(list: List<PackageType>) {
        mutablePackages.value = list
        // The state update runs in a launched coroutine, so packages changes before state does.
        viewModelScope.launch {
            updateState(PackagesUiState.Done(list))
        }
    }

    suspend fun updateState(value: PackagesUiState) {
        mutableState.value = value
        mutableState.emit(value)
    }


}
