package app.theme;

import android.graphics.Typeface;

/**
 * Told when a text appearance's font has loaded (and whether that happened synchronously) or failed
 * with a reason code.
 */
public abstract class TypefaceCallback {
  public abstract void onLoaded(Typeface typeface, boolean fontResolvedSynchronously);

  public abstract void onFailed(int reason);
}
