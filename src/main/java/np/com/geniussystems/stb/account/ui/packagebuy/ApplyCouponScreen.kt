/*
 * Collects a coupon code in a dialog and hands it out through onApply. The code lives only in this
 * dialog's remembered state, so each new dialog starts empty, and the caller sees the code only
 * when Apply or the keyboard's Done fires with a non-blank value. The caller owns the check: it
 * raises isLoading while the code is validated, and it decides what onDismiss and onCancel do.
 */
package np.com.geniussystems.stb.account.ui.packagebuy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.window.Dialog
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
import np.com.geniussystems.stb.account.ui.component.LoadingIndicator
import theme.CardBackground
import theme.TextPrimary
import theme.appTypography

/**
 * The coupon dialog of a package: its image and name, the code's field and Apply (with the code
 * typed) / Cancel; while the code is checked a loader stands in for the buttons.
 */
@Composable
fun ApplyCouponScreen(
    packageName: String,
    packageImage: String,
    onDismiss: () -> Unit,
    onApply: (String) -> Unit,
    onCancel: () -> Unit,
    isLoading: Boolean
) {
    // Each change is trimmed and upper-cased before it is stored, so typing " ab1" holds "AB1",
    // and a space typed at either end is dropped at once.
    val code = remember { mutableStateOf("") }
    val fieldFocus = remember { FocusRequester() }
    // The Unit key runs this once, when the dialog first composes, so the remote can type straight
    // away; later recompositions, such as isLoading changing, do not pull focus back to the field.
    LaunchedEffect(Unit) { fieldFocus.requestFocus() }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.width(420.swdp).background(CardBackground, RoundedCornerShape(12)),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.shdp)
        ) {
            AsyncImage(model = packageImage, contentDescription = packageName, modifier = Modifier.size(96.shdp))
            Text(text = "Apply coupon to $packageName", color = TextPrimary, style = appTypography.heading)
            CouponTextField(
                value = code.value,
                onValueChange = { code.value = it.trim().uppercase() },
                modifier = Modifier.fillMaxWidth().focusRequester(fieldFocus),
                enabled = !isLoading,
                textStyle = appTypography.bodyLarge,
                label = { Text("Coupon code") },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                keyboardActions = KeyboardActions(onDone = { if (code.value.isNotBlank()) onApply(code.value) })
            )
            // While loading, the buttons are gone and the field is disabled, so a second code
            // cannot be sent before the first one is answered.
            if (isLoading) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { LoadingIndicator() }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(16.swdp)) {
                    // A blank code is ignored rather than sent, the same rule as the keyboard's
                    // Done action.
                    Button(onClick = { if (code.value.isNotBlank()) onApply(code.value) }) { Text("Apply") }
                    // Cancel goes to onCancel, not onDismiss, so the caller can tell a pressed
                    // Cancel from back or a tap outside, which reach onDismissRequest.
                    Button(onClick = onCancel) { Text("Cancel") }
                }
            }
        }
    }
}
