/*
 * Turns a per-item content-type function into a lookup by position in the given list.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

class ContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
