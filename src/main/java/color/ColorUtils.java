package color;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Theme colours of a view and colours laid over one another.
 */
public final class ColorUtils {
  private ColorUtils() {}

  /** The colour that the view's theme gives attr; throws when the theme does not set it. */
  public static int resolveColor(View view, int attr) {
    TypedValue value = new TypedValue();
    if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) {
      throw new IllegalArgumentException("The theme of " + view + " sets no colour for attribute " + attr);
    }
    return value.resourceId != 0 ? ContextCompat.getColor(view.getContext(), value.resourceId) : value.data;
  }

  /** overlay, with its alpha scaled by overlayAlpha, drawn over background. */
  public static int layer(int background, int overlay, float overlayAlpha) {
    int alpha = Math.round(Color.alpha(overlay) * overlayAlpha);
    int scaled = androidx.core.graphics.ColorUtils.setAlphaComponent(overlay, alpha);
    return androidx.core.graphics.ColorUtils.compositeColors(scaled, background);
  }
}
