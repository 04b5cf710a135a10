package res;

/**
 * The theme attributes the app's widgets read: their default style and the theme colours of a
 * check box (AppCompat's).
 */
public final class ThemeAttrs {
  private ThemeAttrs() {}

  public static final int checkboxStyle = androidx.appcompat.R.attr.checkboxStyle;
  public static final int checkedColor = androidx.appcompat.R.attr.colorAccent;
  public static final int uncheckedColor = androidx.appcompat.R.attr.colorControlNormal;
  public static final int controlActivatedColor = androidx.appcompat.R.attr.colorControlActivated;
}
