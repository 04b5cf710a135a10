/*
 * Binds the progressItem layout's action button, progress bar and two text views to final fields.
 * inflate inflates without attaching, adds the root to parent when asked, then calls bind, which
 * finds the views in field order and throws naming the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ProgressItemBinding implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout root;
  
  public final Button actionButton;
  
  public final ProgressBar progressBar;
  
  public final TextView titleText;
  
  public final TextView subtitleText;
  
  private ProgressItemBinding(ConstraintLayout rootView, Button actionButton, ProgressBar progressBar, TextView titleText, TextView subtitleText) {
    this.root = rootView;
    this.actionButton = actionButton;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.root;
  }
  
  public static ProgressItemBinding bind(View view) {
    int id = res.Ids.actionButton;
    Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
    if (actionButton != null) {
      id = res.Ids.progressBar;
      ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (progressBar != null) {
        id = res.Ids.titleText;
        TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
          id = res.Ids.subtitleText;
          TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
          if (subtitleText != null) {
            // The root is cast to ConstraintLayout only after all four views are found, so a
            // missing view is reported before a wrong root type.
            return new ProgressItemBinding((ConstraintLayout)view, actionButton, progressBar, titleText, subtitleText);
          } 
        } 
      } 
    } 
    // id still holds the id of the lookup that returned null.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
  
  public static ProgressItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; it must be non-null when attachToParent is true, and
    // bind runs after the add.
    View root = inflater.inflate(res.Layouts.progressItem, parent, false);
    if (attachToParent)
      parent.addView(root); 
    return bind(root);
  }
}
