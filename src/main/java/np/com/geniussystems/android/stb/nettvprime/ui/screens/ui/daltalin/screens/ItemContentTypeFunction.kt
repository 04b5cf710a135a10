package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

// Default content type for itemsIndexed: every item has a null content type.
internal class ItemContentTypeFunction<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The read still throws for an index outside the list.
        items[index]
        return null
    }
}
