/*
 * Builds a content-type lambda that yields null for every in-range index.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

private inline fun ContentTypeLambda(items: List<Any?>): (Int) -> Any? = { items[it]?.let { null } }
