package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import domain.ItemDomain

/** Item key for itemsIndexed: applies [key] to the index and the item at that index. */
class EpisodesItemKeyLambda(
    private val key: (Int, ItemDomain) -> Any,
    private val items: List<ItemDomain>
) : (Int) -> Any {
    /**
     * The index must be below items.size, or the lookup throws before key is called.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
