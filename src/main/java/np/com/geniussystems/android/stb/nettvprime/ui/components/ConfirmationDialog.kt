/*
 * A confirm/dismiss dialog for TV. Dialog hosts a rounded card that lays out the title, the body
 * and a button row in a column. A FocusRequester tied to the confirm button gets focus once the
 * dialog's content composes. DialogButton gives both buttons the same fixed width and colours.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.window.Dialog
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import theme.ButtonColor
import theme.ButtonTextColor
import theme.CardBackground
import theme.FocusedButtonColor
import theme.FocusedButtonTextColor
import theme.SecondaryTextColor
import theme.TitleTextColor
import theme.appTypography

/**
 * A dialog with a title, a message (or [content]) and a confirm and a dismiss button. Focus starts
 * on the confirm button; Back or the dismiss button call [onDismiss].
 */
@Composable
fun ConfirmationDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    title: String,
    message: String? = null,
    content: (@Composable () -> Unit)? = null,
    confirmText: String = "Yes",
    dismissText: String = "No",
    onConfirm: () -> Unit
) {
    // Remembered so that recompositions keep the requester the confirm button is bound to.
    val confirmFocusRequester = remember { FocusRequester() }
    // Back or a tap outside the dialog goes to onDismiss, the same callback as the dismiss button.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = modifier
                .background(CardBackground, RoundedCornerShape(sws(12)))
                .padding(horizontal = sws(24), vertical = shs(20))
        ) {
            Text(text = title, style = appTypography().titleLarge.copy(color = TitleTextColor, fontSize = sfs(18f)))
            Spacer(Modifier.height(shs(10)))
            // content wins over message; with neither, only the two spacers stand between the
            // title and the buttons.
            if (content != null) {
                content()
            } else if (message != null) {
                Text(text = message, style = appTypography().bodyStyle.copy(color = SecondaryTextColor, fontSize = sfs(13f)))
            }
            Spacer(Modifier.height(shs(20)))
            // The buttons sit 12 apart, with confirm on the left.
            Row(horizontalArrangement = Arrangement.spacedBy(sws(12))) {
                DialogButton(confirmText, onConfirm, Modifier.focusRequester(confirmFocusRequester))
                DialogButton(dismissText, onDismiss, Modifier)
            }
        }
        // Inside the dialog's own composition, so the confirm button is attached when focus is asked.
        LaunchedEffect(Unit) { confirmFocusRequester.requestFocus() }
    }
}

@Composable
private fun DialogButton(text: String, onClick: () -> Unit, modifier: Modifier) {
    // A fixed 96 width keeps both buttons the same size whatever their texts. focusedScale 1f
    // stops the focused one from growing, so only the colours mark focus.
    Button(
        onClick = onClick,
        modifier = modifier.width(sws(96)),
        scale = ButtonDefaults.scale(focusedScale = 1f),
        colors = ButtonDefaults.colors(
            containerColor = ButtonColor,
            contentColor = ButtonTextColor,
            focusedContainerColor = FocusedButtonColor,
            focusedContentColor = FocusedButtonTextColor
        )
    ) {
        // No colour is set here, so the text takes the content colour the Button supplies for its
        // focus state.
        Text(text = text, style = appTypography().labelLarge)
    }
}
