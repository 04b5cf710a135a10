package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

// Content type of the item at the given index; the index is bounds-checked, the type is always null
internal class ItemContentTypeLambda(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // This read only makes an out-of-range index throw; its value is discarded.
        items[index]
        return null
    }
}
