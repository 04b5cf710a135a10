/*
 * Fetches recommended CinePlus rows by calling the recommended-content use case with fixed
 * arguments.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult

private suspend fun CinePlusViewModel.recommendedRows(): CinePlusResult {
    return getCinePlusRecommendedContentUseCase(
        1,
        11,
        5,
        null,
    )
}
