package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import kotlin.jvm.internal.Lambda

/**
 * Per-item lookup used by an indexed lazy list: reads the item at the index and yields null.
 */
class HomeScreenItemsKey(private val items: List<*>) : Lambda<Any?>(1),
    (Int) -> Any? {
    fun render(index: Int): Any? {
        // Throws IndexOutOfBoundsException when the index is outside the list, before null is
        // returned.
        items.get(index)
        return null
    }
    override fun invoke(p1: Int): Any? {
        return render(p1)
    }
}
