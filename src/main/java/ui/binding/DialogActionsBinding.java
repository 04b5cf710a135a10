/*
 * Binds the dialogActions layout's two buttons and two text views to final fields. inflate
 * inflates the layout without attaching it, adds the root to parent when attachToParent is true,
 * and then calls bind, which looks the views up in field order and throws if any is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DialogActionsBinding implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout root;
  
  public final Button positiveButton;
  
  public final Button negativeButton;
  
  public final TextView titleText;
  
  public final TextView messageText;
  
  private DialogActionsBinding(ConstraintLayout rootView, Button positiveButton, Button negativeButton, TextView titleText, TextView messageText) {
    this.root = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.titleText = titleText;
    this.messageText = messageText;
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.root;
  }
  
  /**
   * id is reassigned before each lookup, so when a lookup returns null it still holds that view's
   * id for the message below.
   */
  public static DialogActionsBinding bind(View view) {
    int id = res.Ids.positiveButton;
    Button positiveButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
    if (positiveButton != null) {
      id = res.Ids.negativeButton;
      Button negativeButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (negativeButton != null) {
        id = res.Ids.titleText;
        TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
          id = res.Ids.messageText;
          TextView messageText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
          if (messageText != null) {
            // The root is cast to ConstraintLayout only here, after all four views are found.
            return new DialogActionsBinding((ConstraintLayout)view, positiveButton, negativeButton, titleText, messageText);
          } 
        } 
      } 
    } 
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
  
  public static DialogActionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; it must be non-null when attachToParent is true.
    View root = inflater.inflate(res.Layouts.dialogActions, parent, false);
    if (attachToParent)
      parent.addView(root); 
    return bind(root);
  }
}
