/*
 * Binds the activity_session_expired layout to typed fields: inflate produces the view tree and
 * hands it to bind, which looks up five children by ID in a fixed order and stores them with the
 * LinearLayout root. Callers either inflate a fresh tree or bind an already inflated one; both
 * paths end in bind, so they fail the same way when a view is absent.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.com.geniussystems.android.mobile.iptv.R;

public final class ActivitySessionExpiredBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView imageView;

  public final RecyclerView recyclerView;

  public final TextView textView;

  public final Button button;

  public final TextView textView2;

  private ActivitySessionExpiredBinding(LinearLayout rootView,
      ImageView imageView, RecyclerView recyclerView,
      TextView textView, Button button, TextView textView2) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.button = button;
    this.textView2 = textView2;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySessionExpiredBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySessionExpiredBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater only borrows parent's layout parameters;
    // with a null parent the root gets none.
    View root = inflater.inflate(R.layout.activity_session_expired, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySessionExpiredBinding bind(View rootView) {
    int id;
    // id is overwritten before each lookup, so when a break happens it still holds the ID that
    // failed; if sessionExpiredButton were absent, the first three lookups pass and the exception
    // names that button's resource.
    missingId: {
      id = R.id.sessionExpiredImageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.sessionExpiredRecyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sessionExpiredTextView;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.sessionExpiredButton;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.sessionExpiredTextView2;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; any other root type
      // throws ClassCastException here.
      return new ActivitySessionExpiredBinding((LinearLayout) rootView, imageView, recyclerView,
          textView, button, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
