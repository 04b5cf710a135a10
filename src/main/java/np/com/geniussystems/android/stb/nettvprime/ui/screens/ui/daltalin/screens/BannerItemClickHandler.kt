/*
 * Turns a tap on a content item into two calls that share the screen's state. An instance is
 * itself an (ItemDomain) -> Unit, so it can be passed to any item-click parameter, and invoke
 * forwards to onItemSelected. That method first calls the package-level onItemSelected with the
 * click callback and the row, genre, list, page, loading and focus state. It then calls
 * onBannerClick with the navigation and language callbacks plus fields read off the item. Both
 * calls receive the same state objects given to the constructor.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel

/**
 * Same dispatch-then-render sequence as bindBannerItem in DaltaLinListItemContent, but it takes an
 * ItemDomain directly with no conversion.
 */
internal class BannerItemClickHandler(
    private val onItemClick: (ItemDomain) -> Unit,
    private val rowIndices: SnapshotStateList<Int>,
    private val viewModel: DaltaLinCategoriesViewModel,
    private val selectedGenreByCategoryId: SnapshotStateMap<String, String>,
    private val listState: LazyListState,
    private val pageIndex: MutableIntState,
    private val isLoading: MutableState<Boolean>,
    private val focusedRowIndex: MutableIntState,
    private val onNavigationItem: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onNavigationAction: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onLanguageSelected: (String, String) -> Unit
) : (ItemDomain) -> Unit {
    override fun invoke(item: ItemDomain) {
        onItemSelected(item)
    }

    private fun onItemSelected(item: ItemDomain) {
        // The nine arguments do not fit this one-parameter member, so Kotlin resolves the call to
        // the package-level onItemSelected rather than recursing into this method.
        onItemSelected(
            onItemClick,
            rowIndices,
            viewModel,
            selectedGenreByCategoryId,
            listState,
            pageIndex,
            isLoading,
            focusedRowIndex,
            item,
        )
        // Nullable item fields are flattened before the call: a null objectType becomes an empty
        // string, and a null images gives null for both image arguments. A null or empty genres or
        // languages list gives null for its argument, and a releaseYear of 2021 becomes "2021"
        // while null stays null.
        onBannerClick(
            onNavigationItem,
            onNavigationAction,
            onLanguageSelected,
            rowIndices,
            viewModel,
            selectedGenreByCategoryId,
            listState,
            pageIndex,
            isLoading,
            focusedRowIndex,
            item.objectType.orEmpty(),
            item.contentId,
            item.slug,
            item.name,
            item.images?.mastheadLogo,
            item.images?.backgroundImage,
            item.name,
            item.genres?.firstOrNull(),
            item.languages?.firstOrNull(),
            item.description,
            item.rated?.name,
            item.releaseYear?.toString(),
        )
    }
}
