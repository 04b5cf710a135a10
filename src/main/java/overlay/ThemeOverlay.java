/*
 * Wraps a context in the theme overlay that materialThemeOverlay names, read from the attributes,
 * the default style attribute or the default style resource.
 */
package overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Lays the theme that a widget's attributes or style name (materialThemeOverlay) over its context.
 */
public final class ThemeOverlay {
  private ThemeOverlay() {}

  public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemeOverlay, defStyleAttr, defStyleRes);
    // A resource id of 0 means no overlay was given.
    int overlay = a.getResourceId(R.styleable.ThemeOverlay_materialThemeOverlay, 0);
    a.recycle();
    // The context is returned as it is when there is no overlay, or when it already wraps this
    // exact theme, so repeated wraps don't stack the same overlay.
    if (overlay == 0
        || (context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlay)) {
      return context;
    }
    return new ContextThemeWrapper(context, overlay);
  }
}
