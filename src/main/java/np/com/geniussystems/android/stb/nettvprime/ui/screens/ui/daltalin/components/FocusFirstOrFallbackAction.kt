/*
 * Builds a handler that runs onNonEmpty and then requests focus when genres exist, and otherwise
 * runs only onEmpty.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.focus.FocusRequester
import domain.GenreFilterDomain

private inline fun FocusFirstOrFallbackAction(
  genres: List<GenreFilterDomain>,
  noinline onNonEmpty: () -> Unit,
  modifier: RowScope,
  noinline onEmpty: () -> Unit,
  requester: FocusRequester,
): () -> Unit = {
  if (genres.isNotEmpty()) {
    onNonEmpty()
    // runCatching drops any exception from requestFocus, so the handler returns normally.
    runCatching { requester.requestFocus() }
  } else {
    onEmpty()
  }
}
