package res;

/**
 * The styleable attributes of the app's widgets, under the names the widgets use.
 */
public final class StyleableAttrs {
  private StyleableAttrs() {}

  public static final int[] materialCheckBox = R.styleable.MaterialCheckBox;
  public static final int materialCheckBoxButtonTint = R.styleable.MaterialCheckBox_buttonTint;
  public static final int materialCheckBoxUseMaterialThemeColors = R.styleable.MaterialCheckBox_useMaterialThemeColors;
}
