package np.com.geniussystems.android.mobile.iptv.databinding;

import viewbinding.LayoutBinding;

import android.widget.RelativeLayout;

/**
 * Exposes only a root. This class has no inflate or bind factory.
 */
public final class ActivityThirdPartyVideoLoadBinding implements LayoutBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
