/*
 * Presents a FrameLayout as the ViewBinding root by returning the private rootView field as it
 * stands.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.FrameLayout;

public final class AdCardViewBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
