/*
 * Callback that reads items at the given index, throwing if the index is out of range, and always
 * returns null.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import kotlin.jvm.internal.Lambda

class ShowsItemsIndexedDefault(
    private val items: List<*>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
