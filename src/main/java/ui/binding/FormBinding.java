/*
 * Binds the form layout's button, two inputs, list and three text views to final fields. inflate
 * inflates without attaching, optionally adds the root to parent, and calls bind, which looks each
 * view up by id and throws naming the first one missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class FormBinding implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout root;
  
  public final Button submitButton;
  
  /**
   * Looked up under the primaryInput id, and emailInput under secondaryInput, the ids
   * ContentListBinding uses for etMobileNo and filterInput.
   */
  public final EditText nameInput;
  
  public final EditText emailInput;
  
  public final RecyclerView itemList;
  
  /**
   * Looked up under the headerText id; noteText and errorText likewise come from the infoText and
   * statusText ids.
   */
  public final TextView totalText;
  
  public final TextView noteText;
  
  public final TextView errorText;
  
  private FormBinding(ConstraintLayout rootView, Button submitButton, EditText nameInput, EditText emailInput, RecyclerView itemList, TextView totalText, TextView noteText, TextView errorText) {
    this.root = rootView;
    this.submitButton = submitButton;
    this.nameInput = nameInput;
    this.emailInput = emailInput;
    this.itemList = itemList;
    this.totalText = totalText;
    this.noteText = noteText;
    this.errorText = errorText;
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.root;
  }
  
  /**
   * Every id and view type here is also looked up by ContentListBinding.bind, so any view that
   * binding accepts also binds here, with historyList, resultList and its other extra views left
   * unexposed.
   */
  public static FormBinding bind(View view) {
    int id = res.Ids.submitButton;
    Button submitButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
    if (submitButton != null) {
      id = res.Ids.primaryInput;
      EditText nameInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (nameInput != null) {
        id = res.Ids.secondaryInput;
        EditText emailInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (emailInput != null) {
          id = res.Ids.itemList;
          RecyclerView itemList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
          if (itemList != null) {
            id = res.Ids.headerText;
            TextView totalText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (totalText != null) {
              id = res.Ids.infoText;
              TextView noteText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
              if (noteText != null) {
                id = res.Ids.statusText;
                TextView errorText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (errorText != null) {
                  // The root is cast to ConstraintLayout only after all seven lookups succeed.
                  return new FormBinding((ConstraintLayout)view, submitButton, nameInput, emailInput, itemList, totalText, noteText, errorText);
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
  
  public static FormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; it must be non-null when attachToParent is true.
    View root = inflater.inflate(res.Layouts.form, parent, false);
    if (attachToParent)
      parent.addView(root); 
    return bind(root);
  }
}
