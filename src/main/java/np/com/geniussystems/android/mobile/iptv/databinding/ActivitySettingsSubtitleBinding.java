/*
 * Wraps the activity_settings_subtitle layout, whose only exposed view is its RelativeLayout root,
 * so inflate and bind do no child lookups.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import np.com.geniussystems.android.mobile.iptv.R;

public final class ActivitySettingsSubtitleBinding implements ViewBinding {
  private final RelativeLayout rootView;

  private ActivitySettingsSubtitleBinding(RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingsSubtitleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySettingsSubtitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the root is added to parent by hand, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingsSubtitleBinding bind(View rootView) {
    // With no children to find, the null check is the only validation before the RelativeLayout
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivitySettingsSubtitleBinding((RelativeLayout) rootView);
  }
}
