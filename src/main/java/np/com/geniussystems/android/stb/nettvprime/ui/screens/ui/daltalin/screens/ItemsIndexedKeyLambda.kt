/*
 * Maps an index to key(idx, items[idx]), so an out-of-range index throws before key runs.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

class ItemsIndexedKeyLambda<T>(
    private val key: (Int, T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? = key(idx, items[idx])
}
