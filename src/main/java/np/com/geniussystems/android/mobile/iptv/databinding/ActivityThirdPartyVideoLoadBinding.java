/*
 * Exposes a RelativeLayout as the ViewBinding root, returning whatever the private rootView field
 * currently holds.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.RelativeLayout;

public final class ActivityThirdPartyVideoLoadBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
