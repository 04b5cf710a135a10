/*
 * Builds a grid key by passing an index and its item in items to the key function.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import kotlin.jvm.internal.Lambda

class DaltaLinItemKeyLambda<T>(private val key: (Int, T) -> Any, private val items: List<T>) : Lambda<Any>(1), (Int) -> Any {
  override fun invoke(index: Int): Any {
      return key.invoke(index, items[index])
  }
}
