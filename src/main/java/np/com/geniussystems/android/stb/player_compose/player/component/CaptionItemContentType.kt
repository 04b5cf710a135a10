/*
 * Maps a lazy-list index to a content type by applying the given function to the item at that
 * index.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

class CaptionItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentTypeAt(index)

    fun contentTypeAt(index: Int): Any? = contentType(items[index])
}
