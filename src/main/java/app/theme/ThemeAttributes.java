/*
 * Static helpers that resolve attributes of the context's theme into TypedValue objects, following
 * references. The optional getters fall back to the default when the attribute is absent or has
 * another value type. The require methods instead throw IllegalArgumentException naming the caller
 * and the attribute's resource name.
 */
package app.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public class ThemeAttributes {

  public static TypedValue resolveTypedValue(Context context, int attribute) {
    TypedValue result = new TypedValue();
    boolean resolved = context.getTheme().resolveAttribute(attribute, result, true);
    // Returns null when the theme does not define the attribute.
    return resolved ? result : null;
  }

  public static boolean getBoolean(Context context, int attribute, boolean defaultValue) {
    TypedValue result = resolveTypedValue(context, attribute);
    boolean value = defaultValue;
    // Only a boolean-typed value is used, and any non-zero data counts as true.
    if (result != null && result.type == TypedValue.TYPE_INT_BOOLEAN) {
      value = result.data != 0;
    }
    return value;
  }

  public static int getInt(Context context, int attribute, int defaultValue) {
    TypedValue result = resolveTypedValue(context, attribute);
    int value = defaultValue;
    // Only decimal integers are accepted, so a value stored as hexadecimal returns the default.
    if (result != null && result.type == TypedValue.TYPE_INT_DEC) {
      value = result.data;
    }
    return value;
  }

  /**
   * Returns the raw data field whatever the value's type.
   */
  public static int getRequiredInt(Context context, int attribute, String caller) {
    return requireTypedValue(context, attribute, caller).data;
  }

  public static TypedValue requireTypedValue(Context context, int attribute, String caller) {
    TypedValue result = resolveTypedValue(context, attribute);
    if (result == null) {
      String message =
          String.format(
              "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
              caller, context.getResources().getResourceName(attribute));
      throw new IllegalArgumentException(message);
    }
    return result;
  }

  /**
   * The error message names the view's canonical class name as the caller.
   */
  public static TypedValue requireViewTypedValue(View view, int attribute) {
    return requireTypedValue(view.getContext(), attribute, view.getClass().getCanonicalName());
  }
}
