/*
 * Clears the shared browse state and then turns a chosen category into one of two navigation
 * callbacks. The handler keeps the two callbacks together with the Compose state objects that the
 * other browse handlers also use, and passes all of that state to resetBrowseState before any
 * navigation starts. Special categories go to withGenre with the category id. Every other category
 * goes to withSlug, keyed by its content id. Because the class implements the function type, an
 * instance can be passed straight in as a click lambda.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

import domain.DaltaLinCategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel

/** Resets the browse state and opens the selected category, by genre or by content id. */
internal class CategorySelectionHandler(
    private val withGenre: (String, String, String, String, String) -> Unit,
    private val withSlug: (String, String, String, String) -> Unit,
    private val focusedColumns: SnapshotStateList<Int>,
    private val viewModel: DaltaLinBrowseByGenreViewModel,
    private val selectedGenreByCategoryId: SnapshotStateMap<Int, String>,
    private val listState: LazyListState,
    private val activeRowIndex: MutableIntState,
    private val focusedBannerColumn: MutableIntState,
    private val bannerRowActive: MutableState<Boolean>
) : (DaltaLinCategoryDomain) -> Unit {
    /**
     * Delegating invoke lets the handler be passed wherever a (DaltaLinCategoryDomain) -> Unit is
     * expected.
     */
    override fun invoke(category: DaltaLinCategoryDomain) = onCategorySelected(category)

    /**
     * The reset runs first, on every selection, even when no callback ends up firing.
     */
    fun onCategorySelected(selectedCategory: DaltaLinCategoryDomain) {
        resetBrowseState(
            focusedColumns, viewModel, selectedGenreByCategoryId,
            listState, activeRowIndex, focusedBannerColumn, bannerRowActive
        )
        // ifBlank covers both empty and whitespace-only names, so "" or "  " become "View More".
        val categoryName = selectedCategory.name.ifBlank { "View More" }
        // Only the first child's images are read; no children, null images or a null logo all give
        // "" instead of null.
        val masthead = selectedCategory.childrens.firstOrNull()?.images?.mastheadLogo.orEmpty()
        // The special flag alone picks the route: contentId is never read for special categories,
        // and id is never read for the others.
        if (selectedCategory.isSpecialCategory) {
            // Arguments go in this order: id as text, display name, masthead, the genre that
            // selectedGenreFor returns (empty when it gives null), and the layout (empty when
            // null).
            withGenre(
                selectedCategory.id.toString(), categoryName, masthead,
                selectedGenreFor(selectedGenreByCategoryId, selectedCategory).orEmpty(),
                selectedCategory.layout.orEmpty()
            )
        } else {
            // A null or blank contentId leads to no navigation at all, although the browse state
            // has already been reset.
            selectedCategory.contentId?.takeIf { it.isNotBlank() }?.let { contentSlug ->
                withSlug(contentSlug, categoryName, masthead, selectedCategory.layout.orEmpty())
            }
        }
    }
}
