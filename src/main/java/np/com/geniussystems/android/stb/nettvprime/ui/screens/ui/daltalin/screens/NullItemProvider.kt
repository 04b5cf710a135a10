package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

class NullItemProvider(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Returns null for every in-range index and leaves items untouched.
     */
    override fun invoke(index: Int): Any? {
        // The item is read only so that an out-of-range index still fails; no content type is given.
        items[index]
        return null
    }
}
