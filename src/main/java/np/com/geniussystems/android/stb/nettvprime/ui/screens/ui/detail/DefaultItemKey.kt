package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

/** Default lazy-list content type function: every item gets none. */
object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Returns null for every item, so all items share one content type.
        return null
    }
}
