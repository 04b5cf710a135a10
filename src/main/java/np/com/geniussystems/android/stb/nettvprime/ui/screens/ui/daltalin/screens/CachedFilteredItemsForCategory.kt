/*
 * Maps a category to its list of items by handing a shared results cache and the
 * selected-genre-per-category map to filteredItemsFor.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

import domain.CategoryDomain
import domain.ItemDomain

import java.util.HashMap


/**
 * Both maps are held by reference, so later calls see whatever has been written to them elsewhere.
 */
internal class CachedFilteredItemsForCategory(private val filteredItemsCache: HashMap<String, List<ItemDomain>>, private val selectedGenreByCategoryId: SnapshotStateMap<String, String>): (CategoryDomain) -> List<ItemDomain> {
    /**
     * Every call forwards to filteredItemsFor with the same cache and map.
     */
    override fun invoke(p0: CategoryDomain): List<ItemDomain> {
        return filteredItemsFor(filteredItemsCache, selectedGenreByCategoryId, p0)
    }
}
