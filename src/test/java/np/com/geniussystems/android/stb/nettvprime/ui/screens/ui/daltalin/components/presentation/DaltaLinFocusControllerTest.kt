/*
 * Checks the pure focus-moving function moveFocus on a ScreenState without composing any UI. A
 * helper fixes every argument except the start row, the step, the row count, the visible count and
 * a list that records load callbacks. The test reads the resulting state and returned values.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation

import androidx.compose.foundation.lazy.LazyListState
import domain.CategoryDomain
import domain.ItemDomain
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.CoroutineContext

class DaltaLinFocusControllerTest {
    // The focus requests are launched on a scope that never runs them: only the state moves here.
    private val scope = CoroutineScope(object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) = Unit
    })

    /**
     * Builds a VIDEO item with content ID "c<id>", slug "s<id>" and every other optional field
     * null.
     */
    private fun item(id: Int) = ItemDomain(id, "c$id", "Item $id", null, "s$id", null, null, "VIDEO", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)

    /**
     * Builds a category named "Row <id>" holding three items, with ids id*10, id*10+1 and id*10+2.
     */
    private fun category(id: Int) = CategoryDomain(id, null, "Row $id", "row-$id", null, id, null, null, null, null, null, null, null, null, null, null, null, List(3) { item(id * 10 + it) }, null, null, null, null, false)

    /**
     * Builds categories 0 until rows. The paging callback maps a value to value + 1, and the load
     * callback appends whatever value it receives to loads.
     */
    private fun move(state: ScreenState, from: Int, delta: Int, rows: Int, visible: Int, loads: MutableList<Int>) =
        moveFocus(state, from, delta, List(rows) { category(it) }, 2, false, false, visible, 1, 7, 2,
            LazyListState(), emptyList(), scope, null, { it + 1 }, { loads += it }, "test")

    @Test
    fun downMovesToTheNextRowAndUpFromRowZeroToTheBanner() {
        val state = ScreenState().apply { cardsFocusEnabled = true }
        // From row 0 with delta 1 among five fully visible rows, the active row becomes 1 and the
        // banner row is not active.
        move(state, 0, 1, 5, 5, mutableListOf())
        assertEquals(1, state.activeRowIndex)
        assertFalse(state.isBannerRowActive)

        // With from 0 and delta -1, the move goes above the first row, so the banner row becomes
        // active.
        move(state, 0, -1, 5, 5, mutableListOf())
        assertTrue(state.isBannerRowActive)
    }

    @Test
    fun nearTheEndDownLoadsTheNextPageAndGrowsTheVisibleRows() {
        val state = ScreenState().apply { cardsFocusEnabled = true }
        val loads = mutableListOf<Int>()
        // Starting on row 2 of 4 with 3 visible, Down reaches the last visible row. The second
        // returned value is the new visible count.
        val (_, visible) = move(state, 2, 1, 4, 3, loads)
        // Exactly one load is expected, with value 2, and the visible rows grow from 3 to 4.
        assertEquals(listOf(2), loads)
        assertEquals(4, visible)
    }
}
