package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

// Key provider for itemsIndexed: derives each item's key from its index and value.
internal class ItemKeyFunction<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Returned keys must be unique across the list. An index outside items throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
