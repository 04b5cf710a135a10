package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

/** Lazy-list content type function that maps an index to the content type of the item at that index. */
class ContentAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Any?) -> Any? {
    private fun contentAt(i: Int): Any? {
        return contentType.invoke(items[i])
    }

    override fun invoke(p1: Any?): Any? {
        // The argument must be a Number that is a valid index into items; anything else throws.
        return contentAt((p1 as Number).toInt())
    }
}
