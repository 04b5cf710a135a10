/*
 * Adapts an index-and-item key function into an index-only lambda by looking up items[index].
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

private inline fun ItemKeyLambda(
  crossinline key: (index: Int, item: Any) -> Any,
  items: List<Any>,
): (Int) -> Any = { key(it, items[it]) }
