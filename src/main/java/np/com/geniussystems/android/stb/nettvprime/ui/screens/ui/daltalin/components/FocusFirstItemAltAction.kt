/*
 * Same branching as FocusFirstItemAction: a non-empty genreFilters list calls onGenresPresent and
 * then focuses requester, and an empty list calls only onGenresEmpty.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.FocusRequester
import domain.GenreFilterDomain

private class FocusFirstItemAltAction(
    private val genreFilters: List<GenreFilterDomain>,
    private val onGenresPresent: () -> Unit,
    private val scope: LazyItemScope,
    private val onGenresEmpty: () -> Unit,
    private val requester: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        if (genreFilters.isNotEmpty()) {
            onGenresPresent()
            // Any exception from requestFocus is swallowed, so a failed request never reaches the
            // caller.
            runCatching { requester.requestFocus() }
        } else {
            onGenresEmpty()
        }
    }
}
