/*
 * Handles a pick of a category's view-more entry. It saves the screen's focus state, then opens
 * either a genre listing or a linked content page. Each invoke goes through onCategorySelected,
 * which ignores placeholders and builds a title, subtitle and layout from the category. Special
 * categories go to onGenreCategory along with the genre remembered for that category. Other
 * categories go to onLinkCategory only when they carry a non-blank contentId.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import domain.DaltaLinCategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel

/**
 * Passed wherever a (DaltaLinCategoryDomain) -> Unit callback is expected, and writes to the shared
 * row and focus state it was built with on every selection.
 */
internal class ViewMoreSelectionHandler(
    private val onGenreCategory: (String, String, String, String, String) -> Unit,
    private val onLinkCategory: (String, String, String, String) -> Unit,
    private val rowIndices: SnapshotStateList<Int>,
    private val viewModel: DaltaLinCategoriesViewModel,
    private val selectedGenreByCategoryId: SnapshotStateMap<String, String>,
    private val listState: LazyListState,
    private val pageIndex: MutableIntState,
    private val isLoading: MutableState<Boolean>,
    private val focusIndex: MutableIntState
) : (DaltaLinCategoryDomain) -> Unit {
    override fun invoke(category: DaltaLinCategoryDomain) {
        onCategorySelected(category)
    }

    private fun onCategorySelected(selectedCategory: DaltaLinCategoryDomain) {
        // Placeholder categories return before any state is saved.
        if (isPlaceholderCategory(selectedCategory)) return
        // Runs before the branch below, so focus state is saved even when no navigation callback
        // is called afterwards.
        saveFocusState(
            rowIndices,
            viewModel,
            selectedGenreByCategoryId,
            listState,
            pageIndex,
            isLoading,
            focusIndex
        )

        // ifBlank covers both empty and whitespace-only names; for example, "  " becomes "View
        // More".
        val categoryName = selectedCategory.name.ifBlank { "View More" }
        // Empty string when the category has no children, or when the first child has no images or
        // no logo.
        val subTitle = selectedCategory.childrens
            .firstOrNull()
            ?.images
            ?.mastheadLogo
            .orEmpty()
        val layout = selectedCategory.layout.orEmpty()
        if (selectedCategory.isSpecialCategory) {
            // Empty string when selectedGenreFor returns null for this category.
            val selectedGenre = selectedGenreFor(selectedGenreByCategoryId, selectedCategory).orEmpty()
            onGenreCategory(
                selectedCategory.id.toString(),
                categoryName,
                subTitle,
                selectedGenre,
                layout
            )
        } else {
            // A null, empty or blank contentId such as " " leaves onLinkCategory uncalled. In that
            // case the selection only saves focus state.
            val contentId = selectedCategory.contentId?.takeIf { it.isNotBlank() }
            if (contentId != null) {
                onLinkCategory(contentId, categoryName, subTitle, layout)
            }
        }
    }
}
