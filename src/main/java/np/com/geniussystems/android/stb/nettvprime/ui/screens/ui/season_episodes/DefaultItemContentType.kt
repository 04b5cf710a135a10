/*
 * A content-type function that ignores its argument and always returns null.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
