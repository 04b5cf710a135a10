package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

/**
 * The search query field: a filled text field whose inner padding the caller sets, and whose
 * selection handles and highlight take highlightColor.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    textStyle: TextStyle,
    placeholder: @Composable () -> Unit,
    prefix: @Composable () -> Unit,
    singleLine: Boolean,
    colors: TextFieldColors,
    contentPadding: PaddingValues,
    highlightColor: Color
) {
    val interactionSource = remember { MutableInteractionSource() }
    CompositionLocalProvider(
        LocalTextSelectionColors provides TextSelectionColors(highlightColor, highlightColor.copy(alpha = 0.4f))
    ) {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            textStyle = textStyle,
            singleLine = singleLine,
            cursorBrush = SolidColor(colors.cursorColor),
            interactionSource = interactionSource,
            decorationBox = { innerTextField ->
                TextFieldDefaults.DecorationBox(
                    value = value,
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = singleLine,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    placeholder = placeholder,
                    prefix = prefix,
                    colors = colors,
                    contentPadding = contentPadding
                )
            }
        )
    }
}
