package np.com.geniussystems.stb.account.ui.component

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import theme.AccentColor
import theme.TextPrimary
import theme.TextSecondary
import theme.appTypography

/** A label over its value; the value brightens while the card holding it has focus. */
@Composable
fun InfoField(label: String, value: String, isFocused: Boolean = false, isFullWidth: Boolean = false) {
    Column(
        modifier = if (isFullWidth) Modifier.fillMaxWidth() else Modifier,
        verticalArrangement = Arrangement.spacedBy(4.shdp)
    ) {
        Text(text = label, color = TextSecondary, style = appTypography.labelMedium)
        Text(
            text = value,
            color = if (isFocused) TextPrimary else TextPrimary.copy(alpha = 0.85f),
            style = appTypography.valueStyle
        )
    }
}

@Composable
fun LoadingIndicator() {
    CircularProgressIndicator(modifier = Modifier.size(48.shdp), color = AccentColor)
}

/** The text of an error and whether its dialog shows; the dialog is drawn here while it shows. */
@Composable
fun rememberErrorDialogState(): Pair<MutableState<String>, MutableState<Boolean>> {
    val text = remember { mutableStateOf("") }
    val show = remember { mutableStateOf(false) }
    if (show.value) {
        AlertDialog(
            onDismissRequest = { show.value = false },
            confirmButton = { TextButton(onClick = { show.value = false }) { Text("OK") } },
            title = { Text("Error") },
            text = { Text(text.value) }
        )
    }
    return text to show
}

/** A message and whether it is to be shown; each time it is set to show, a toast shows it once. */
@Composable
fun rememberToastState(): Pair<MutableState<String>, MutableState<Boolean>> {
    val context = LocalContext.current
    val message = remember { mutableStateOf("") }
    val show = remember { mutableStateOf(false) }
    LaunchedEffect(show.value) {
        if (show.value) {
            Toast.makeText(context, message.value, Toast.LENGTH_SHORT).show()
            show.value = false
        }
    }
    return message to show
}
