package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

import domain.DaltaLinCategoryDomain
import domain.DaltaLinContentDomain

import java.util.HashMap

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Function object that holds the cache and the genre selection, so callers can pass filtering as a
 * (category) -> items function.
 */
internal class FilteredItemsForCategory(private val filteredItemsCache: HashMap<String, List<DaltaLinContentDomain>>, private val selectedGenreByCategoryId: SnapshotStateMap<String, String>): FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "filteredItemsForCategory", "DaltaLinScreenRoute\$filteredItemsForCategory(Ljava/util/HashMap;Landroidx/compose/runtime/snapshots/SnapshotStateMap;Lnp/com/geniussystems/android/stb/nettvprime/domain/model/DaltaLinCategoryDomain;)Ljava/util/List;", 0), (DaltaLinCategoryDomain) -> List<DaltaLinContentDomain> {
    /**
     * Every call forwards to filteredItemsForCategory with the same cache and map.
     */
    override fun invoke(p0: DaltaLinCategoryDomain): List<DaltaLinContentDomain> {
        return DaltaLinScreenKt.filteredItemsForCategory(filteredItemsCache, selectedGenreByCategoryId, p0)
    }
}
