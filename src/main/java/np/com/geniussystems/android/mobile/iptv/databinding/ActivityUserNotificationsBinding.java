/*
 * Maps the activity_user_notifications layout onto eight typed child views plus its
 * ConstraintLayout root. inflate builds the tree detached, optionally adds it to a parent, and
 * passes it to bind; bind resolves each child by ID and constructs the binding only when every one
 * is found. Its fields are final, so callers read the buttons, texts, list, animation view and
 * nested layouts directly from the public fields.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import np.com.geniussystems.android.mobile.iptv.R;

public final class ActivityUserNotificationsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button button;

  public final Button button2;

  public final TextView textView;

  public final TextView textView2;

  /**
   * constraintLayout is a nested ConstraintLayout found under notificationsConstraintLayout,
   * separate from the root that getRoot returns.
   */
  public final ConstraintLayout constraintLayout;

  /**
   * LottieAnimationView comes from the Lottie library, so the layout must declare that view type
   * for the cast in bind to succeed.
   */
  public final LottieAnimationView lottieAnimationView;

  public final RecyclerView recyclerView;

  public final RelativeLayout relativeLayout;

  private ActivityUserNotificationsBinding(ConstraintLayout rootView,
      Button button, Button button2, TextView textView,
      TextView textView2, ConstraintLayout constraintLayout,
      LottieAnimationView lottieAnimationView, RecyclerView recyclerView,
      RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.textView = textView;
    this.textView2 = textView2;
    this.constraintLayout = constraintLayout;
    this.lottieAnimationView = lottieAnimationView;
    this.recyclerView = recyclerView;
    this.relativeLayout = relativeLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityUserNotificationsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityUserNotificationsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Detached inflation means parent only shapes layout parameters here; addView below needs
    // parent non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityUserNotificationsBinding bind(View rootView) {
    int id;
    // Each lookup sets id first and jumps out on null, so the check order decides which ID is
    // reported when several are absent: with both notificationsButton2 and
    // notificationsRecyclerView missing, only notificationsButton2 appears in the message.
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

      id = R.id.notificationsTextView;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.notificationsTextView2;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.notificationsConstraintLayout;
      // The cast applies to the lookup result, so a view with this ID but another type throws
      // ClassCastException rather than the missing-view error.
      ConstraintLayout constraintLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.notificationsLottieAnimationView;
      LottieAnimationView lottieAnimationView =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.notificationsRecyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.notificationsRelativeLayout;
      RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      return new ActivityUserNotificationsBinding((ConstraintLayout) rootView, button, button2,
          textView, textView2, constraintLayout, lottieAnimationView, recyclerView, relativeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
