/*
 * Building blocks for the purchase history list and for error states: a loading row for the next
 * page, a text row, a placeholder card, and a full-screen error layout with action buttons.
 * NavErrorScreen depends on its caller's flags. isFocused and retrying decide when the first
 * button is asked for focus, and retrying swaps the buttons for a loader.
 */
package np.com.geniussystems.stb.account.ui.screen.purchase_history.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
import np.com.geniussystems.stb.account.R
import np.com.geniussystems.stb.account.model.ErrorAction
import np.com.geniussystems.stb.account.ui.component.LoadingIndicator
import theme.ErrorCodeColor
import theme.ErrorMessageColor
import theme.ShimmerColors
import theme.TextSecondary
import theme.appTypography

/** The row under the list while a further page is on its way. */
@Composable
fun LoadMoreItem() {
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 16.shdp), contentAlignment = Alignment.Center) {
        LoadingIndicator()
    }
}

/** The row over the list while the purchases are still being fetched from the billing history. */
@Composable
fun LoadMoreErrorItem() {
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 8.shdp), contentAlignment = Alignment.Center) {
        Text(text = "Loading billing history…", color = TextSecondary, style = appTypography.bodyStyle)
    }
}

/** A grey card the size of a purchase row, shown while the purchases load. */
@Composable
fun PurchaseItemShimmer() {
    // Only the first shimmer colour is used, so the card is a flat, unanimated fill.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.shdp)
            .background(ShimmerColors.first(), RoundedCornerShape(8))
    )
}

/**
 * An error in place of a screen's content: the code, the message and one button per action, the
 * first taking focus; while [retrying] a loader covers the buttons.
 */
@Composable
fun NavErrorScreen(
    errorMessage: ErrorMessage,
    retrying: Boolean = false,
    isFocused: Boolean = true,
    modifier: Modifier = Modifier,
    vararg actions: ErrorAction
) {
    // One requester per action, remade only when the number of actions changes; requester i goes
    // to button i.
    val focusRequesters = remember(actions.size) { List(actions.size) { FocusRequester() } }
    // Runs again whenever either flag changes, so when a retry ends the buttons return and the
    // first one is asked for focus again. With no actions, firstOrNull is null and nothing is
    // focused.
    LaunchedEffect(isFocused, retrying) {
        if (isFocused && !retrying) focusRequesters.firstOrNull()?.requestFocus()
    }
    Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = 48.swdp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Image(
                painter = painterResource(R.drawable.ic_error),
                contentDescription = "Error",
                modifier = Modifier.height(50.shdp).width(100.swdp)
            )
            Spacer(modifier = Modifier.height(24.shdp))
            // With no errorCode the line is empty, but the Text still takes a line's height, so
            // the message below stays in place.
            Text(
                text = errorMessage.errorCode?.let { "Code: $it" } ?: "",
                color = ErrorCodeColor,
                style = appTypography.heading
            )
            Spacer(modifier = Modifier.height(16.shdp))
            Text(text = errorMessage.errorMessage, color = ErrorMessageColor, style = appTypography.bodyStyle)
        }
        // While retrying, the buttons leave the composition and their requesters stay detached
        // until retrying ends.
        if (retrying) {
            LoadingIndicator()
        } else {
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(8.shdp)) {
                // The caller's modifier is applied to every button, not to the layout, which
                // always fills the screen.
                actions.forEachIndexed { index, action ->
                    Button(onClick = action.onClick, modifier = modifier.focusRequester(focusRequesters[index])) {
                        Text(text = action.label)
                    }
                }
            }
        }
    }
}
