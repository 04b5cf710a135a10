package np.com.geniussystems.stb.account.ui.packagebuy;

import androidx.compose.foundation.interaction.k_2;
import androidx.compose.foundation.layout.x_2;
import androidx.compose.foundation.text.i_2;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.r2_2;
import androidx.compose.ui.h_2;
import androidx.compose.ui.text.M_2;
import androidx.compose.ui.text.input.b0_2;

import functions.ComposeFunction1;
import functions.ComposeFunction2;

// Restarts the coupon text field composable with its captured arguments, the composer and the change flags.
public final class CouponTextFieldAction implements ComposeFunction2 {
  public final String text;
  public final ComposeFunction1 onValueChange;
  public final h_2 modifier;
  public final boolean enabled;
  public final boolean readOnly;
  public final M_2 textStyle;
  public final ComposeFunction2 label;
  public final ComposeFunction2 placeholder;
  public final ComposeFunction2 leadingIcon;
  public final ComposeFunction2 trailingIcon;
  public final ComposeFunction2 prefix;
  public final ComposeFunction2 suffix;
  public final ComposeFunction2 supportingText;
  public final boolean isError;
  public final b0_2 visualTransformation;
  public final i_2 keyboardOptions;
  /**
   * Written fully qualified because the simple name h_2 is already imported from
   * androidx.compose.ui for modifier.
   */
  public final androidx.compose.foundation.text.h_2 keyboardActions;
  public final boolean singleLine;
  public final int maxLines;
  public final int minLines;
  public final k_2 interactionSource;
  public final r2_2 shape;
  public final TextFieldColors colors;
  public final x_2 contentPadding;
  public final long fontSize;
  public final int cursorColor;
  public final int minHeight;
  public final int maxHeight;
  public final int padding;
  
  /**
   * All 29 values are kept in CouponTextField's parameter order. Runs of the same type (enabled
   * and readOnly, the seven ComposeFunction2 slots, maxLines and minLines, cursorColor through
   * padding) still compile when two are swapped. fontSize is the only long, and an int passed
   * there also compiles by widening, so order has to be checked by hand.
   */
  public CouponTextFieldAction(final String text, final ComposeFunction1 onValueChange, final h_2 modifier, final boolean enabled, final boolean readOnly, final M_2 textStyle, final ComposeFunction2 label, final ComposeFunction2 placeholder, final ComposeFunction2 leadingIcon, final ComposeFunction2 trailingIcon, final ComposeFunction2 prefix, final ComposeFunction2 suffix, final ComposeFunction2 supportingText, final boolean isError, final b0_2 visualTransformation, final i_2 keyboardOptions, final androidx.compose.foundation.text.h_2 keyboardActions, final boolean singleLine, final int maxLines, final int minLines, final k_2 interactionSource, final r2_2 shape, final TextFieldColors colors, final x_2 contentPadding, final long fontSize, final int cursorColor, final int minHeight, final int maxHeight, final int padding) {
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
  
  @Override
  public final Object invoke(final Object a, final Object b) {
    // The composer and the flags are appended after the captured values. a must be a Composer and
    // b an Integer, or the cast throws ClassCastException before CouponTextField is called.
    return CouponTextFieldKt.CouponTextField(this.text, this.onValueChange, this.modifier, this.enabled, this.readOnly, this.textStyle, this.label, this.placeholder, this.leadingIcon, this.trailingIcon, this.prefix, this.suffix, this.supportingText, this.isError, this.visualTransformation, this.keyboardOptions, this.keyboardActions, this.singleLine, this.maxLines, this.minLines, this.interactionSource, this.shape, this.colors, this.contentPadding, this.fontSize, this.cursorColor, this.minHeight, this.maxHeight, this.padding, (Composer)a, (Integer)b);
  }
}
