/*
 * Records where each list item is placed on screen, rounded to whole pixels, in a shared list of
 * positions ordered by index. On the first layout of item 0, and only if the view model has no
 * scroll offset yet, that position also becomes the scroll offset.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

class ItemPositionTracker(
    private val index: Int,
    private val model: HomeViewModel,
    private val isInitialFocusSet: MutableState<Boolean>,
    private val itemPositions: MutableState<List<IntOffset>>
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coordinates: LayoutCoordinates) {
        onPositioned(coordinates)
    }

    private fun onPositioned(coordinates: LayoutCoordinates) {
        val position = coordinates.positionInRoot()
        val pos = IntOffset(position.x.roundToInt(), position.y.roundToInt())
        // isInitialFocusSet limits this to one time, even if item 0 is laid out again later.
        if (index == 0 && !isInitialFocusSet.value && model.getScrollOffsetFlow().value == null) {
            model.setScrollOffset(pos)
            isInitialFocusSet.value = true
        }
        itemPositions.value = itemPositions.value.toMutableList().apply {
            // An existing slot is overwritten and a larger index is appended, so if index 3
            // reports while the list holds one entry, its offset goes to slot 1.
            if (index < size) set(index, pos) else add(pos)
        }
    }
}
