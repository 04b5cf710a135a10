/*
 * Moves focus to the next card's FocusRequester unless the card at index is the last of items; an
 * empty list or the last card does nothing.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.focus.FocusRequester
import domain.BannerItemDomain

internal class FocusNextAction(
    private val index: Int,
    private val items: List<BannerItemDomain>,
    private val boxScope: BoxScope,
    private val focusRequesters: List<FocusRequester>
) : Function0<Unit> {
    override fun invoke() {
        if (index < items.lastIndex) {
            // runCatching drops failures such as a requester not yet attached.
            runCatching { focusRequesters[index + 1].requestFocus() }
        }
    }
}
