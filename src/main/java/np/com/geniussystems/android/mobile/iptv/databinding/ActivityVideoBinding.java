/*
 * Binds the activity_video layout: a SimpleDraweeView and two FrameLayout containers under a
 * RelativeLayout root. inflate creates the tree and delegates to bind, which checks the three IDs
 * in order and throws on the first absent one.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import np.com.geniussystems.android.mobile.iptv.R;

public final class ActivityVideoBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * The image view is checked first, so a layout lacking both it and videoFrameLayout reports
   * videoSimpleDraweeView.
   */
  public final SimpleDraweeView simpleDraweeView;

  public final FrameLayout frameLayout;

  public final FrameLayout frameLayout2;

  private ActivityVideoBinding(RelativeLayout rootView,
      SimpleDraweeView simpleDraweeView, FrameLayout frameLayout,
      FrameLayout frameLayout2) {
    this.rootView = rootView;
    this.simpleDraweeView = simpleDraweeView;
    this.frameLayout = frameLayout;
    this.frameLayout2 = frameLayout2;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityVideoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater defers attachment to the explicit addView, which requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityVideoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.videoSimpleDraweeView;
      SimpleDraweeView simpleDraweeView =
          (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (simpleDraweeView == null) {
        break missingId;
      }

      id = R.id.videoFrameLayout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.videoFrameLayout2;
      FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout2 == null) {
        break missingId;
      }

      // Reached only after all three lookups return non-null, so the constructed binding holds no
      // null child field.
      return new ActivityVideoBinding((RelativeLayout) rootView, simpleDraweeView, frameLayout,
          frameLayout2);
    }
    // Converts the integer id back to its resource name so the exception text identifies the view
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
