package np.com.geniussystems.android.mobile.iptv.databinding;

import viewbinding.LayoutBinding;

import android.widget.FrameLayout;

/**
 * Exposes only a FrameLayout root. This class has no inflate or bind factory.
 */
public final class AdCardViewBinding implements LayoutBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
