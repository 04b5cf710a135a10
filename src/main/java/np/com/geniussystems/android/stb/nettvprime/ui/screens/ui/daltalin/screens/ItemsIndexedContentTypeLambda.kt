package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

/**
 * The list is stored as given, so lookups see its contents at call time.
 */
class ItemsIndexedContentTypeLambda<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    // No content type is set; the item is still looked up so a bad index fails here
    override fun invoke(idx: Int): Any? { items[idx]; return null }
}
