/*
 * Runs when focus should move up to the genre filters: with filters present it calls
 * onGenresPresent and then focuses requester, otherwise it calls only onGenresEmpty.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.FocusRequester
import domain.GenreFilterDomain

private class FocusFirstItemAction(
    private val genreFilters: List<GenreFilterDomain>,
    private val onGenresPresent: () -> Unit,
    private val scope: LazyItemScope,
    private val onGenresEmpty: () -> Unit,
    private val requester: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        if (genreFilters.isNotEmpty()) {
            onGenresPresent()
            // runCatching drops any exception thrown by requestFocus, so a failed request leaves
            // focus where it was.
            runCatching { requester.requestFocus() }
        } else {
            onGenresEmpty()
        }
    }
}
