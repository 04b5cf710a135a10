package res;

/**
 * The default styles of the app's widgets, under the names the widgets use.
 */
public final class ComponentStyles {
  private ComponentStyles() {}

  public static final int defaultCheckBox = R.style.Widget_App_CompoundButton_CheckBox;
}
