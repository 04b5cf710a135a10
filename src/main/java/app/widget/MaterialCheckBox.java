package app.widget;

import res.ComponentStyles;
import res.StyleableAttrs;
import res.ThemeAttrs;

import color.ColorUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import app.theme.TypedArrayHelper;

import overlay.ThemeOverlay;

/**
 * A CheckBox that can tint its button with colors taken from the current theme.
 */
public class MaterialCheckBox extends AppCompatCheckBox {

  private static final int[][] enabledStates = new int[][] {
    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };

  private static final int defaultStyleRes = ComponentStyles.defaultCheckBox;

  private ColorStateList tintList;
  private boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, ThemeAttrs.checkboxStyle);
  }

  public MaterialCheckBox(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(ThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
    context = getContext();

    TypedArray attributes =
        context.obtainStyledAttributes(
            attrs,
            StyleableAttrs.materialCheckBox,
            defStyleAttr,
            defaultStyleRes);
    if (attributes.hasValue(StyleableAttrs.materialCheckBoxButtonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this, TypedArrayHelper.getColorStateList(context, attributes, StyleableAttrs.materialCheckBoxButtonTint));
    }
    useMaterialThemeColors =
        attributes.getBoolean(StyleableAttrs.materialCheckBoxUseMaterialThemeColors, false);
    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (tintList == null) {
      // Checked, unchecked and base colors resolved from the theme.
      int checkedColor = ColorUtils.resolveColor(this, ThemeAttrs.checkedColor);
      int uncheckedColor = ColorUtils.resolveColor(this, ThemeAttrs.uncheckedColor);
      int colorControlActivated = ColorUtils.resolveColor(this, ThemeAttrs.controlActivatedColor);

      int[] checkboxColorStateListColors =
          new int[] {
            // Match an enabled and checked state
            ColorUtils.layer(colorControlActivated, checkedColor, 1.0f),
            // Match an enabled and unchecked state
            ColorUtils.layer(colorControlActivated, uncheckedColor, 0.54f),
            // Match a disabled and checked state
            ColorUtils.layer(colorControlActivated, uncheckedColor, 0.38f),
            // Match a disabled and unchecked state
            ColorUtils.layer(colorControlActivated, uncheckedColor, 0.38f)
          };
      tintList = new ColorStateList(enabledStates, checkboxColorStateListColors);
    }

    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Reapply the theme tint when it is enabled but no button tint is set.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Specifies whether this view should tint its button with colors derived from the theme.
   * By default the theme colors are not used.
   *
   * @param useMaterialThemeColors true if the view should use the material theme colors and false
   *                               if not.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());

    } else {
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }
}
