/*
 * Maps a position to a list key by passing the position and its item to key.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

class ItemKeyProvider(
    private val key: Function2<Int, Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
