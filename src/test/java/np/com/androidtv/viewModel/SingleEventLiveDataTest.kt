/*
 * Checks that SingleEventLiveData hands a value to the observer present when it is set, but not to
 * an observer added afterwards, whereas plain LiveData replays its latest value to new active
 * observers.
 */
package np.com.androidtv.viewModel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleEventLiveDataTest {

    /**
     * createUnsafe skips the main-thread check, and the owner is moved to STARTED at once so its
     * observers are active and receive values immediately.
     */
    private fun startedOwner(): LifecycleOwner = object : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.STARTED }
        override val lifecycle: Lifecycle get() = registry
    }

    /** An event is handed out once: an observer that comes after it (a recreated screen) does not get it again. */
    @Test
    fun anEventIsHandedOutOnce() {
        val events = SingleEventLiveData<String>()
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        events.observe(startedOwner()) { first += it }
        events.value = "categories loaded"
        events.observe(startedOwner()) { second += it }

        assertEquals(listOf("categories loaded"), first)
        assertEquals(emptyList<String>(), second)
    }
}
