/*
 * Wraps material3's TextField and passes every argument through unchanged except three.
 * contentPadding becomes padding on the modifier rather than padding inside the field. cursorColor
 * overrides both the cursor and the focused indicator in the given colors. singleLine defaults to
 * true, with maxLines 1.
 */
package np.com.geniussystems.stb.account.ui.packagebuy

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import theme.AccentColor

/** The coupon code's text field: material3's TextField with the code's own cursor colour. */
@Composable
@JvmName("CouponTextField")
fun CouponTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    prefix: @Composable (() -> Unit)? = null,
    suffix: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = true,
    maxLines: Int = 1,
    minLines: Int = 1,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = TextFieldDefaults.shape,
    colors: TextFieldColors = TextFieldDefaults.colors(),
    contentPadding: PaddingValues = PaddingValues(),
    cursorColor: Color = AccentColor
) {
    // The padding is appended after the caller's modifier, so it insets the field within whatever
    // size the caller set: fillMaxWidth with 8 dp of padding leaves the field 16 dp narrower than
    // its parent. colors.copy keeps every other colour of the caller's TextFieldColors, so a
    // caller's own cursor and focused indicator colours are still replaced by cursorColor; to keep
    // one, pass it as cursorColor.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.padding(contentPadding),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        label = label,
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        prefix = prefix,
        suffix = suffix,
        supportingText = supportingText,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        interactionSource = interactionSource,
        shape = shape,
        colors = colors.copy(focusedIndicatorColor = cursorColor, cursorColor = cursorColor)
    )
}
