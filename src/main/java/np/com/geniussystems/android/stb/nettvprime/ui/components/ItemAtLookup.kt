package np.com.geniussystems.android.stb.nettvprime.ui.components

import domain.CinePlusItem

class ItemAtLookup(
    private val items: List<CinePlusItem>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return itemAt(index)
    }

    // Reads the item at the index; no content type is assigned
    private fun itemAt(index: Int): Any? {
        // The list read throws for an index outside items, even though the result is unused.
        items[index]
        return null
    }
}
