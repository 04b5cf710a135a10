/*
 * Turns the activity_select_view layout into a typed holder: inflate builds the view tree, then
 * bind looks up the one required FrameLayout by ID and wraps it together with the RelativeLayout
 * root.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import np.com.geniussystems.android.mobile.iptv.R;

public final class ActivitySelectViewBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final FrameLayout frameLayout;

  private ActivitySelectViewBinding(RelativeLayout rootView,
      FrameLayout frameLayout) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivitySelectViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySelectViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout parameters; attaching is
    // done below, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_select_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySelectViewBinding bind(View rootView) {
    int id;
    // A failed lookup breaks out of this block so the resource name of id can be reported instead
    // of returning a half-built binding.
    missingId: {
      id = R.id.selectViewFrameLayout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      return new ActivitySelectViewBinding((RelativeLayout) rootView, frameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
