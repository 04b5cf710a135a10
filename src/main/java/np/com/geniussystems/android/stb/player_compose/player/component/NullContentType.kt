/*
 * A function object that ignores its argument and always returns null.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

internal object NullContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
