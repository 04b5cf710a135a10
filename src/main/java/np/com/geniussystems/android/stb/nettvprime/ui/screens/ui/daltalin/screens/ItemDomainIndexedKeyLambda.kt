/*
 * Turns a two-argument key function into a one-argument index lookup: it reads items[index] and
 * returns key(index, item). An out-of-range index throws.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import domain.ItemDomain
import kotlin.jvm.internal.Lambda

class ItemDomainIndexedKeyLambda(
    private val key: (Int, ItemDomain) -> String,
    private val items: List<ItemDomain>,
) : Lambda<Any?>(1), (Int) -> Any? {

    fun keyForIndex(index: Int): Any? {
        val item = items[index]
        return key.invoke(index, item)
    }

    override fun invoke(p1: Int): Any? = keyForIndex(p1)
}
