package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import domain.ItemDomain
import kotlin.jvm.internal.Lambda

class ItemsIndexedItemLambda(
    private val items: List<ItemDomain>,
) : Lambda<Any?>(1), (Int) -> Any? {

    // Content type is always null; the item is only read to check the index.
    fun itemAtOrNull(index: Int): Any? {
        // An index outside items throws here instead of returning null.
        items[index]
        return null
    }

    override fun invoke(p1: Int): Any? = itemAtOrNull(p1)
}
