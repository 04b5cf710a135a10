/*
 * Suspending helper that resets the view-more view model's offset, category list, loading flag and
 * page index, then requests page 1 for the given id with type "series", so it must run in a
 * coroutine.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ViewMoreScreenViewModel

internal suspend fun loadSeriesCategory(
    viewMoreScreenViewModel: ViewMoreScreenViewModel,
    categoryId: Int
) {
    viewMoreScreenViewModel.setOffset(0)
    viewMoreScreenViewModel.clearCategories()
    viewMoreScreenViewModel.setLoadingState(true)
    viewMoreScreenViewModel.setPageIndex(0)

    viewMoreScreenViewModel.loadTypedCategoryPage(
        categoryName = categoryId.toString(),
        pageNumber = 1,
        type = "series"
    )
}
