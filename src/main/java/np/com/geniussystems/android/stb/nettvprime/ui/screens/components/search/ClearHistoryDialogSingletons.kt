/*
 * Holds a single shared composable lambda that draws the clear-history dialog's message in the
 * dialog text colour at medium weight, so every call site passes the same instance.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import theme.DialogText
import theme.appTypography

internal object ClearHistoryDialogSingletons {
    @JvmField
    val message: @Composable () -> Unit = {
        Text(
            text = buildAnnotatedString {
                append("Are you sure you want to clear your Search History?")
            },
            style = appTypography().bodyText.copy(
                color = DialogText,
                fontWeight = FontWeight.Medium
            )
        )
    }
}
