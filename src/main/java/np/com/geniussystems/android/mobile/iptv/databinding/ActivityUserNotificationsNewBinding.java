/*
 * Holds typed references for the activity_user_notifications_new layout, rooted in a FrameLayout.
 * bind walks ten IDs in a fixed order and builds the binding only when all are present; inflate
 * reaches the same bind after inflating. Several IDs match those used by
 * ActivityUserNotificationsBinding, so both layouts share names such as notificationsButton and
 * notificationsRecyclerView while holding different sets of views.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.com.geniussystems.android.mobile.iptv.R;

public final class ActivityUserNotificationsNewBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final Button button;

  public final Button button2;

  public final LinearLayout linearLayout;

  public final LinearLayout linearLayout2;

  public final TextView textView;

  public final RelativeLayout relativeLayout;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  /**
   * view and view2 are kept as plain View, so bind does no cast for them and any widget type with
   * these IDs is accepted.
   */
  public final View view;

  public final View view2;

  private ActivityUserNotificationsNewBinding(FrameLayout rootView,
      Button button, Button button2, LinearLayout linearLayout,
      LinearLayout linearLayout2, TextView textView,
      RelativeLayout relativeLayout, ProgressBar progressBar,
      RecyclerView recyclerView, View view, View view2) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.textView = textView;
    this.relativeLayout = relativeLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityUserNotificationsNewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityUserNotificationsNewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent contribute layout parameters without adding
    // the root; the optional addView follows.
    View root = inflater.inflate(R.layout.activity_user_notifications_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityUserNotificationsNewBinding bind(View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so breaking out leaves it pointing at the
    // first view that was not found; for example, if only notificationsProgressBar is absent, six
    // lookups succeed and the seventh is named in the exception.
    missingId: {
      id = R.id.notificationsButton;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.notificationsButton2;
      Button button2 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.notificationsLinearLayout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.notificationsLinearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // The textView field is filled from notificationsTextView2; this binding looks up no view
      // under notificationsTextView.
      id = R.id.notificationsTextView2;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.notificationsNewRelativeLayout;
      RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.notificationsProgressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.notificationsRecyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.notificationsView;
      // No cast is applied here, so only absence, not type, can fail this step.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.notificationsView2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // The FrameLayout cast requires the layout's root element to be a FrameLayout or a subclass;
      // otherwise ClassCastException is thrown after all lookups succeed.
      return new ActivityUserNotificationsNewBinding((FrameLayout) rootView, button, button2,
          linearLayout, linearLayout2, textView, relativeLayout, progressBar, recyclerView, view,
          view2);
    }
    // getResourceName yields the package:type/entry form of the failed ID, which is appended to
    // the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
