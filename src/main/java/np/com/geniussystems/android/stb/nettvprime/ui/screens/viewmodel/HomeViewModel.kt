/*
 * Tracks focus and selection for the home screen: the focused region, a focused index, one
 * selected item index per list, a busy flag, a FocusRequester and the last scroll offset. Region
 * and offset are StateFlows, the indices Compose state. Setters assign whole new values rather
 * than mutating in place, so observers see every change.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import androidx.compose.ui.unit.IntOffset

@HiltViewModel
class HomeViewModel @Inject constructor() : ViewModel() {
    private val focusedItemFlow = MutableStateFlow<FocusableItem?>(null)
    private val focusedItem = focusedItemFlow.asStateFlow()
    /**
     * Starts at -1, before any setFocusedIndex call.
     */
    private val focusedIndexState = mutableStateOf(-1)
    /**
     * Element i holds the chosen item index for list i; slots added by padding read as 0.
     */
    private val selectedIndices = mutableStateOf<List<Int>>(emptyList())
    private val isBusyFlow = MutableStateFlow(false)
    private val isBusy: MutableStateFlow<Boolean> = isBusyFlow
    /**
     * Created once per view model; callers can swap it through the mutable flow from
     * getFocusRequesterFlow.
     */
    private val focusRequesterFlow = MutableStateFlow(FocusRequester())

    private val scrollOffsetFlow = MutableStateFlow<IntOffset?>(null)
    private val scrollOffsetState: MutableStateFlow<IntOffset?> = scrollOffsetFlow

    fun clearSelectedIndices() {
        // Assigns a fresh empty list instead of clearing the old one, so readers of the state are
        // notified.
        selectedIndices.value = ArrayList<Int>(0)
    }

    fun getFocusedIndexState(): MutableState<Int> = focusedIndexState

    fun getFocusedIndex(): Int = focusedIndexState.value

    fun getFocusedItemFlow(): StateFlow<FocusableItem?> = focusedItem

    fun getFocusRequesterFlow(): MutableStateFlow<FocusRequester> = focusRequesterFlow

    fun getSelectedIndices(): List<Int> = selectedIndices.value

    fun getScrollOffsetFlow(): MutableStateFlow<IntOffset?> = scrollOffsetState

    // Pads with zeros or truncates the list so that it holds exactly newSize entries
    fun resizeSelectedIndices(newSize: Int, value: Int) {
        // A negative newSize makes List or take throw IllegalArgumentException, which the catch
        // absorbs, leaving the list unchanged.
        try {
            // Example: [4, 7, 9] with newSize 2 becomes [4, 7]; [4] with newSize 3 becomes [4, 0,
            // 0].
            selectedIndices.value = when {
                selectedIndices.value.isEmpty() -> List(newSize) { 0 }
                newSize > selectedIndices.value.size -> selectedIndices.value + List(newSize - selectedIndices.value.size) { 0 }
                newSize < selectedIndices.value.size -> selectedIndices.value.take(newSize)
                else -> selectedIndices.value
            }
        } catch (e: Exception) {
        }
    }

    fun setFocusedItem(item: FocusableItem) {
        focusedItemFlow.value = item
    }

    fun setScrollOffset(offset: IntOffset) {
        scrollOffsetFlow.value = offset
    }

    fun setFocusedIndex(index: Int) {
        focusedIndexState.value = index
    }

    fun setSelectedIndex(listIndex: Int, itemIndex: Int) {
        // A listIndex of -1 is treated as list 0; any other negative index returns without
        // changing anything.
        val safeIndex = when {
            listIndex == -1 -> 0
            listIndex < 0 -> return
            else -> listIndex
        }
        // Copies the list so the assignment below hands Compose a new, unequal value.
        val indices = selectedIndices.value.toMutableList()
        // Pads with zeros up to safeIndex; e.g. [2] with listIndex 3 and itemIndex 5 ends as [2,
        // 0, 0, 5].
        while (safeIndex >= indices.size) {
            indices.add(0)
        }
        // Negative item indices are stored as 0, so setSelectedIndex(-1, -4) writes 0 into slot 0.
        indices[safeIndex] = itemIndex.coerceAtLeast(0)
        selectedIndices.value = indices
    }
}
