package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

// Key of the item at the given index, computed from its index and value
internal class ItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    /**
     * An out-of-range index throws before key runs; null items pass through.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
