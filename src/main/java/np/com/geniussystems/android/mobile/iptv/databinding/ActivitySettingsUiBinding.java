/*
 * Gives typed access to the activity_settings_ui layout: inflate builds the tree and bind resolves
 * three LinearLayout children by ID under a ConstraintLayout root. Lookups run in the order
 * settingsUiLinearLayout, then settingsUiLinearLayout2, then settingsUiLinearLayout3, and the
 * first one not found stops the process with a NullPointerException naming it.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import np.com.geniussystems.android.mobile.iptv.R;

public final class ActivitySettingsUiBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * The three panels are final and set once in the private constructor, which only bind calls
   * after checking each lookup, so a binding built here never holds a null child.
   */
  public final LinearLayout linearLayout;

  public final LinearLayout linearLayout2;

  public final LinearLayout linearLayout3;

  private ActivitySettingsUiBinding(ConstraintLayout rootView,
      LinearLayout linearLayout, LinearLayout linearLayout2,
      LinearLayout linearLayout3) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingsUiBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySettingsUiBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the root is added afterwards only if asked,
    // and bind then sees the same view either way.
    View root = inflater.inflate(R.layout.activity_settings_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingsUiBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.settingsUiLinearLayout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.settingsUiLinearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.settingsUiLinearLayout3;
      LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      return new ActivitySettingsUiBinding((ConstraintLayout) rootView, linearLayout, linearLayout2,
          linearLayout3);
    }
    // getResourceName turns the failed integer ID into a package:type/entry string, for example
    // one ending in id/settingsUiLinearLayout2, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
