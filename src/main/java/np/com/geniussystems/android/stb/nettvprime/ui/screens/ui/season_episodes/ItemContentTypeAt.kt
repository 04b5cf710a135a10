/*
 * Maps a list position to a content type by applying the supplied function to the item at that
 * position.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Any) -> Any? {
    fun contentTypeAt(i: Int): Any? {
        return contentType.invoke(items[i])
    }

    override fun invoke(p1: Any): Any? {
        // The key must be a Number, and a value outside the list's indices throws.
        return contentTypeAt((p1 as Number).toInt())
    }
}
