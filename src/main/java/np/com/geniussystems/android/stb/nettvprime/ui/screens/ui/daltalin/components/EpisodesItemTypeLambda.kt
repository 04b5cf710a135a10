package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import domain.ItemDomain

/** Content type for itemsIndexed: reads the item and gives no type. */
class EpisodesItemTypeLambda(
    private val items: List<ItemDomain>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Out-of-range indexes throw here, before null is returned.
        items[index]
        return null
    }
}
