/*
 * Reads items[index], which throws when index is out of range, then returns null for every index.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import domain.BannerItemDomain

class IndexedItemContentType(
  private val items: List<BannerItemDomain>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    items[index]
    return null
  }
}
