package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

/**
 * Content type lookup for indexed list items; no content type is set, so it is always null.
 */
class MovieListItemLookup(
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(itemIndex: Int): Any? {
        // An index outside items still throws here, though the result is discarded.
        items[itemIndex]
        return null
    }
}
