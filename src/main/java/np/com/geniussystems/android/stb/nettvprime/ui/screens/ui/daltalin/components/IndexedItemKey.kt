/*
 * Builds a lazy-list item key by passing the index and its item to the supplied key function.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import domain.BannerItemDomain

class IndexedItemKey(
  private val key: Function2<Int, BannerItemDomain, Any>,
  private val items: List<BannerItemDomain>,
) : Function1<Int, Any> {
  override fun invoke(index: Int): Any = key(index, items[index])
}
