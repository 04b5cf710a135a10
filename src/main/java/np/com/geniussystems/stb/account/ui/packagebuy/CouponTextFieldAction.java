/*
 * Lets Compose re-run the CouponTextField composable. The 29 constructor arguments are stored as
 * fields. invoke passes the first 25 in order, then the Composer from its first argument. Last
 * come three values turned into change flags and one passed as is. The second invoke argument is
 * never read.
 */
package np.com.geniussystems.stb.account.ui.packagebuy;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.input.VisualTransformation;

import functions.ComposeFunction1;
import functions.ComposeFunction2;

import kotlin.Unit;

// Restarts the coupon text field composable with its captured arguments, the composer and the change flags.
public final class CouponTextFieldAction implements ComposeFunction2 {
  public final String text;
  public final ComposeFunction1 onValueChange;
  public final Modifier modifier;
  public final boolean enabled;
  public final boolean readOnly;
  public final TextStyle textStyle;
  public final ComposeFunction2 label;
  public final ComposeFunction2 placeholder;
  public final ComposeFunction2 leadingIcon;
  public final ComposeFunction2 trailingIcon;
  public final ComposeFunction2 prefix;
  public final ComposeFunction2 suffix;
  public final ComposeFunction2 supportingText;
  public final boolean isError;
  public final VisualTransformation visualTransformation;
  public final KeyboardOptions keyboardOptions;
  public final KeyboardActions keyboardActions;
  public final boolean singleLine;
  public final int maxLines;
  public final int minLines;
  public final MutableInteractionSource interactionSource;
  public final Shape shape;
  public final TextFieldColors colors;
  public final PaddingValues contentPadding;
  public final long fontSize;
  /**
   * Judging by how invoke uses them, cursorColor, minHeight and maxHeight carry flag words rather
   * than a color or sizes. padding is forwarded untouched as the final int.
   */
  public final int cursorColor;
  public final int minHeight;
  public final int maxHeight;
  public final int padding;
  
  /**
   * Stores all 29 values with no checks. Many neighbouring parameters share a type: seven
   * ComposeFunction2 slots, the enabled and readOnly pair, the maxLines and minLines pair, and the
   * four trailing ints. A swapped argument therefore still compiles and silently feeds the wrong
   * slot.
   */
  public CouponTextFieldAction(final String text, final ComposeFunction1 onValueChange, final Modifier modifier, final boolean enabled, final boolean readOnly, final TextStyle textStyle, final ComposeFunction2 label, final ComposeFunction2 placeholder, final ComposeFunction2 leadingIcon, final ComposeFunction2 trailingIcon, final ComposeFunction2 prefix, final ComposeFunction2 suffix, final ComposeFunction2 supportingText, final boolean isError, final VisualTransformation visualTransformation, final KeyboardOptions keyboardOptions, final KeyboardActions keyboardActions, final boolean singleLine, final int maxLines, final int minLines, final MutableInteractionSource interactionSource, final Shape shape, final TextFieldColors colors, final PaddingValues contentPadding, final long fontSize, final int cursorColor, final int minHeight, final int maxHeight, final int padding) {
    this.text = text;
    this.onValueChange = onValueChange;
    this.modifier = modifier;
    this.enabled = enabled;
    this.readOnly = readOnly;
    this.textStyle = textStyle;
    this.label = label;
    this.placeholder = placeholder;
    this.leadingIcon = leadingIcon;
    this.trailingIcon = trailingIcon;
    this.prefix = prefix;
    this.suffix = suffix;
    this.supportingText = supportingText;
    this.isError = isError;
    this.visualTransformation = visualTransformation;
    this.keyboardOptions = keyboardOptions;
    this.keyboardActions = keyboardActions;
    this.singleLine = singleLine;
    this.maxLines = maxLines;
    this.minLines = minLines;
    this.interactionSource = interactionSource;
    this.shape = shape;
    this.colors = colors;
    this.contentPadding = contentPadding;
    this.fontSize = fontSize;
    this.cursorColor = cursorColor;
    this.minHeight = minHeight;
    this.maxHeight = maxHeight;
    this.padding = padding;
  }
  
  /**
   * cursorColor | 1 forces the lowest bit on before updateChangedFlags runs. For example, 6
   * becomes 7 and 7 stays 7, so that bit is always set in the first flag word. minHeight and
   * maxHeight go through updateChangedFlags without that bit. padding bypasses the update and
   * reaches CouponTextField exactly as stored.
   */
  @Override
  public final Object invoke(final Object a, final Object b) {
    // The composer comes after the captured values, then the flags (the last four). a must be a
    // Composer, or the cast throws ClassCastException before CouponTextField is called.
    CouponTextFieldKt.CouponTextField(this.text, this.onValueChange, this.modifier, this.enabled, this.readOnly, this.textStyle, this.label, this.placeholder, this.leadingIcon, this.trailingIcon, this.prefix, this.suffix, this.supportingText, this.isError, this.visualTransformation, this.keyboardOptions, this.keyboardActions, this.singleLine, this.maxLines, this.minLines, this.interactionSource, this.shape, this.colors, this.contentPadding, this.fontSize, (Composer)a, RecomposeScopeImplKt.updateChangedFlags(this.cursorColor | 1), RecomposeScopeImplKt.updateChangedFlags(this.minHeight), RecomposeScopeImplKt.updateChangedFlags(this.maxHeight), this.padding);
    // CouponTextField yields nothing, so the restart callback reports Unit; b has no effect on the
    // call.
    return Unit.INSTANCE;
  }
}
