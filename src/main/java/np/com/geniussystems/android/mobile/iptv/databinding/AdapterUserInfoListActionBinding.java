/*
 * Binds the adapter_user_info_list_action layout, exposing one TextView under a LinearLayoutCompat
 * root; only the three-argument inflate is offered, so callers always supply a parent and an
 * attach flag.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import np.com.geniussystems.android.mobile.iptv.R;

public final class AdapterUserInfoListActionBinding implements ViewBinding {
  private final LinearLayoutCompat rootView;

  public final TextView textView;

  private AdapterUserInfoListActionBinding(LinearLayoutCompat rootView,
      TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static AdapterUserInfoListActionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with false gives the root parent's layout parameters without
    // adding it; addView runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_user_info_list_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdapterUserInfoListActionBinding bind(View rootView) {
    int id;
    // If userInfoListActionTextView is absent, the break leads to a NullPointerException naming
    // that ID.
    missingId: {
      id = R.id.userInfoListActionTextView;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast.
      return new AdapterUserInfoListActionBinding((LinearLayoutCompat) rootView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
