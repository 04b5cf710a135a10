package app.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

/**
 * Applies the user's font-weight adjustment (Android 12+) to a typeface.
 */
public final class TypefaceHelper {
  private TypefaceHelper() {}

  /** The adjusted copy of typeface, or null when no adjustment applies. */
  public static Typeface adjust(Context context, Typeface typeface) {
    if (Build.VERSION.SDK_INT < 31 || typeface == null) return null;
    int adjustment = context.getResources().getConfiguration().fontWeightAdjustment;
    if (adjustment == Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED || adjustment == 0) return null;
    int weight = Math.min(Math.max(typeface.getWeight() + adjustment, 1), 1000);
    return Typeface.create(typeface, weight, typeface.isItalic());
  }
}
