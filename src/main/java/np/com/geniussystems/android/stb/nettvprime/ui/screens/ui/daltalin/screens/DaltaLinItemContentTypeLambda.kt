/*
 * Gives every grid index a null content type, after indexing items, which throws when out of
 * range.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import kotlin.jvm.internal.Lambda

class DaltaLinItemContentTypeLambda(private val items: List<*>) : Lambda<Any?>(1), (Int) -> Any? {
  override fun invoke(index: Int): Any? {
      items[index]
      return null
  }
}
