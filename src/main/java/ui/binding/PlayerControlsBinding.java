/*
 * Binds the playerControls layout's three icons, six text views and two dividers to final fields,
 * exposing the root both as itself and as controlsLayout. inflate inflates without attaching, adds
 * the root to parent when asked, and calls bind, which looks the views up in field order and
 * throws naming the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class PlayerControlsBinding implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout root;
  
  public final ImageView primaryIcon;
  
  public final ImageView secondaryIcon;
  
  public final ImageView tertiaryIcon;
  
  /**
   * Always the same object as getRoot(), since bind passes the root for both.
   */
  public final ConstraintLayout controlsLayout;
  
  /**
   * Looked up under trackTitleText, and statusText under playerStatusText, not the titleText and
   * statusText ids other bindings use.
   */
  public final TextView titleText;
  
  public final TextView artistText;
  
  public final TextView albumText;
  
  public final TextView elapsedText;
  
  public final TextView durationText;
  
  public final TextView statusText;
  
  /**
   * Typed as plain View, so topDivider and bottomDivider accept any view class under their ids.
   */
  public final View topDivider;
  
  public final View bottomDivider;
  
  private PlayerControlsBinding(ConstraintLayout rootView, ImageView primaryIcon, ImageView secondaryIcon, ImageView tertiaryIcon, ConstraintLayout controlsLayout, TextView titleText, TextView artistText, TextView albumText, TextView elapsedText, TextView durationText, TextView statusText, View topDivider, View bottomDivider) {
    this.root = rootView;
    this.primaryIcon = primaryIcon;
    this.secondaryIcon = secondaryIcon;
    this.tertiaryIcon = tertiaryIcon;
    this.controlsLayout = controlsLayout;
    this.titleText = titleText;
    this.artistText = artistText;
    this.albumText = albumText;
    this.elapsedText = elapsedText;
    this.durationText = durationText;
    this.statusText = statusText;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.root;
  }
  
  public static PlayerControlsBinding bind(View view) {
    int id = res.Ids.primaryIcon;
    ImageView primaryIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
    if (primaryIcon != null) {
      id = res.Ids.secondaryIcon;
      ImageView secondaryIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (secondaryIcon != null) {
        id = res.Ids.tertiaryIcon;
        ImageView tertiaryIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (tertiaryIcon != null) {
          // The root view doubles as the controls layout
          ConstraintLayout constraintLayout = (ConstraintLayout)view;
          id = res.Ids.trackTitleText;
          TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
          if (titleText != null) {
            id = res.Ids.artistText;
            TextView artistText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (artistText != null) {
              id = res.Ids.albumText;
              TextView albumText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
              if (albumText != null) {
                id = res.Ids.elapsedText;
                TextView elapsedText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (elapsedText != null) {
                  id = res.Ids.durationText;
                  TextView durationText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                  if (durationText != null) {
                    // Each step reassigns id first, so the failure path below can report which
                    // lookup came back null.
                    id = res.Ids.playerStatusText;
                    TextView statusText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (statusText != null) {
                      id = res.Ids.topDivider;
                      View topDivider = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                      if (topDivider != null) {
                        id = res.Ids.bottomDivider;
                        View bottomDivider = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (bottomDivider != null) {
                          // Reached only when all eleven lookups returned a view.
                          return new PlayerControlsBinding(constraintLayout, primaryIcon, secondaryIcon, tertiaryIcon, constraintLayout, titleText, artistText, albumText, elapsedText, durationText, statusText, topDivider, bottomDivider);
                        } 
                      } 
                    } 
                  } 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // If id names no resource, getResourceName throws Resources.NotFoundException rather than this
    // NullPointerException.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
  
  public static PlayerControlsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from it without adding the
    // view; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(res.Layouts.playerControls, parent, false);
    if (attachToParent)
      parent.addView(root); 
    // bind runs after the add, so a missing view throws with the root already attached.
    return bind(root);
  }
}
