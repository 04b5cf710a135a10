/*
 * Sends a click on a genre-row content item to two dispatch helpers, one after the other. The
 * binder holds the item, bundle and genre callbacks together with the shared browse state: focused
 * columns, the per-category genre map, list state, and row and banner focus. The same state
 * objects go to both dispatchVideoAction and dispatchBrowseAction. The class implements
 * (ItemDomain) -> Unit, so an instance can serve directly as a row's click handler.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel

/** Handles a click on a content item of a genre row. */
internal class GenreItemBinder(
    private val onItemClick: (ItemDomain) -> Unit,
    private val focusedColumns: SnapshotStateList<Int>,
    private val viewModel: DaltaLinBrowseByGenreViewModel,
    private val selectedGenreByCategoryId: SnapshotStateMap<Int, String>,
    private val listState: LazyListState,
    private val activeRowIndex: MutableIntState,
    private val focusedBannerColumn: MutableIntState,
    private val bannerRowActive: MutableState<Boolean>,
    private val onBundleClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onGroupBundleClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onAction: (String, String) -> Unit
) : (ItemDomain) -> Unit {
    /**
     * The call goes through a private extension, so bindGenreItem can read the item's fields such
     * as objectType, contentId and images without naming the item.
     */
    override fun invoke(item: ItemDomain) = item.bindGenreItem()

    /**
     * Both dispatchers run on every click, video first and browse second, with no check between
     * them. Which one acts on the item is decided inside the helpers themselves.
     */
    private fun ItemDomain.bindGenreItem() {
        // This call gets onItemClick and the item itself (this). Unlike the browse call, it
        // receives none of the bundle or genre callbacks.
        dispatchVideoAction(
            onItemClick, focusedColumns, viewModel, selectedGenreByCategoryId,
            listState, activeRowIndex, focusedBannerColumn, bannerRowActive, this
        )
        // Optional fields pass through as null. Genre and language take only the first entry and
        // are null for a missing or empty list. The item name serves as both title and genreTitle.
        dispatchBrowseAction(
            bundleMastheadClick = onBundleClick,
            groupBundleMastheadClick = onGroupBundleClick,
            onOpenGenre = onAction,
            focusedColumns = focusedColumns,
            viewModel = viewModel,
            selectedGenreByCategoryId = selectedGenreByCategoryId,
            listState = listState,
            activeRowIndex = activeRowIndex,
            focusedBannerColumn = focusedBannerColumn,
            bannerRowActive = bannerRowActive,
            objectType = objectType,
            contentId = contentId,
            mastheadLogo = images?.mastheadLogo,
            backgroundImage = images?.backgroundImage,
            title = name,
            genre = genres?.firstOrNull(),
            language = languages?.firstOrNull(),
            description = description,
            rated = rated?.name,
            releaseYear = releaseYear?.toString(),
            slug = slug,
            genreTitle = name
        )
    }
}
