package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

import domain.CategoryDomain
import domain.ItemDomain

// Items of a category, filtered by the genre selected for that category
internal class FilteredItemsForCategory(
    private val selectedGenreByCategoryId: SnapshotStateMap<Int, String>
) : (CategoryDomain) -> List<ItemDomain> {
    /**
     * The map is the one given at construction, so later edits to it change what later calls
     * return.
     */
    override fun invoke(category: CategoryDomain): List<ItemDomain> {
        return getGenreItems(
            selectedGenreByCategoryId,
            category
        )
    }
}
