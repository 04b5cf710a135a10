/*
 * Binds the activity_view_more_category layout: a Leanback BrowseFrameLayout and a ProgressBar
 * inside a RelativeLayout root. inflate builds the tree detached, optionally attaches it, and
 * calls bind, which resolves the two children by ID and fails with the name of the first missing
 * one.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.leanback.widget.BrowseFrameLayout;

import np.com.geniussystems.android.mobile.iptv.R;

public final class ActivityViewMoreCategoryBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * The layout must declare this view as a BrowseFrameLayout or subclass, or the cast in bind
   * throws ClassCastException.
   */
  public final BrowseFrameLayout browseFrameLayout;

  public final ProgressBar progressBar;

  private ActivityViewMoreCategoryBinding(RelativeLayout rootView,
      BrowseFrameLayout browseFrameLayout, ProgressBar progressBar) {
    this.rootView = rootView;
    this.browseFrameLayout = browseFrameLayout;
    this.progressBar = progressBar;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityViewMoreCategoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityViewMoreCategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent, if given, only supplies layout parameters
    // here.
    View root = inflater.inflate(R.layout.activity_view_more_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityViewMoreCategoryBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.viewMoreCategoryBrowseFrameLayout;
      BrowseFrameLayout browseFrameLayout =
          (BrowseFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (browseFrameLayout == null) {
        break missingId;
      }

      // Checked only after the BrowseFrameLayout was found, so a layout missing both views reports
      // viewMoreCategoryBrowseFrameLayout.
      id = R.id.viewMoreCategoryProgressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityViewMoreCategoryBinding((RelativeLayout) rootView, browseFrameLayout,
          progressBar);
    }
    // The message concatenates the resource name of the failed ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
