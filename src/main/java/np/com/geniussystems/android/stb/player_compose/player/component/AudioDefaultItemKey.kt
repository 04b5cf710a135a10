/*
 * Item-key function that returns null for every item it is given.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

object AudioDefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
