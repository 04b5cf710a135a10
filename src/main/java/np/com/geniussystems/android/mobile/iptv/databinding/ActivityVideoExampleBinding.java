/*
 * Wraps the activity_video_example layout, whose FrameLayout root holds three FrameLayout children
 * and one SimpleDraweeView. inflate produces the tree and passes it to bind; bind finds each child
 * by ID in declaration order and builds the binding only if none is missing. Both paths throw the
 * same NullPointerException naming the first absent ID.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import np.com.geniussystems.android.mobile.iptv.R;

public final class ActivityVideoExampleBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * The three FrameLayout fields correspond to videoExampleFrameLayout, videoExampleFrameLayout2
   * and videoExampleFrameLayout3 respectively.
   */
  public final FrameLayout frameLayout;

  public final FrameLayout frameLayout2;

  public final FrameLayout frameLayout3;

  public final SimpleDraweeView simpleDraweeView;

  private ActivityVideoExampleBinding(FrameLayout rootView,
      FrameLayout frameLayout, FrameLayout frameLayout2,
      FrameLayout frameLayout3, SimpleDraweeView simpleDraweeView) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.frameLayout2 = frameLayout2;
    this.frameLayout3 = frameLayout3;
    this.simpleDraweeView = simpleDraweeView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityVideoExampleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityVideoExampleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps parent's layout parameters on the root without adding it; the
    // one-argument inflate passes null, so no parameters come from a parent.
    View root = inflater.inflate(R.layout.activity_video_example, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityVideoExampleBinding bind(View rootView) {
    int id;
    // A null result breaks out with id still set to the ID that failed, for example
    // videoExampleFrameLayout3 if the first two were found and that one was not.
    missingId: {
      id = R.id.videoExampleFrameLayout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.videoExampleFrameLayout2;
      FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = R.id.videoExampleFrameLayout3;
      FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout3 == null) {
        break missingId;
      }

      id = R.id.videoExampleSimpleDraweeView;
      SimpleDraweeView simpleDraweeView =
          (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (simpleDraweeView == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout at the top of the layout.
      return new ActivityVideoExampleBinding((FrameLayout) rootView, frameLayout, frameLayout2,
          frameLayout3, simpleDraweeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
