/*
 * Binds the children of the contentList layout to typed final fields. inflate inflates the layout
 * without attaching it, adds the root to parent when asked, then calls bind. bind finds each
 * required child by id and passes them all to the private constructor, or throws if one is
 * missing. getRoot returns the same view that was bound, and instances hold only references with
 * no other state.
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

/**
 * Instances come only from bind or inflate, because the constructor is private.
 */
public final class ContentListBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout root;
  
  public final Button submitButton;
  
  /**
   * The view under the primaryInput id, which FormBinding exposes as nameInput; filterInput is
   * likewise its emailInput and listView its itemList.
   */
  public final EditText etMobileNo;
  
  public final EditText filterInput;
  
  public final RecyclerView listView;
  
  /**
   * historyList and resultList have no counterpart in FormBinding; they are looked up between
   * listView and headerText.
   */
  public final RecyclerView historyList;
  
  public final RecyclerView resultList;
  
  public final TextView headerText;
  
  public final TextView infoText;
  
  /**
   * Bound from the statusText id, which FormBinding exposes as errorText; headerText and infoText
   * map to its totalText and noteText.
   */
  public final TextView statusText;
  
  public final TextView countText;
  
  public final TextView hintText;
  
  public final TextView footerText;
  
  /**
   * Stores the views as given; bind, its only caller, has already checked each one for null.
   */
  private ContentListBinding(ConstraintLayout rootView, Button submitButton, EditText etMobileNo, EditText filterInput, RecyclerView listView, RecyclerView historyList, RecyclerView resultList, TextView headerText, TextView infoText, TextView statusText, TextView countText, TextView hintText, TextView footerText) {
    this.root = rootView;
    this.submitButton = submitButton;
    this.etMobileNo = etMobileNo;
    this.filterInput = filterInput;
    this.listView = listView;
    this.historyList = historyList;
    this.resultList = resultList;
    this.headerText = headerText;
    this.infoText = infoText;
    this.statusText = statusText;
    this.countText = countText;
    this.hintText = hintText;
    this.footerText = footerText;
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.root;
  }
  
  /**
   * Views are looked up in field order, and the first missing one throws. It is named by id, which
   * always holds the last id tried. etMobileNo, filterInput and listView come from the
   * primaryInput, secondaryInput and itemList ids, which FormBinding also uses. The cast of view
   * happens only after every lookup succeeds.
   */
  public static ContentListBinding bind(View view) {
    int id = res.Ids.submitButton;
    Button submitButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
    if (submitButton != null) {
      id = res.Ids.primaryInput;
      EditText etMobileNo = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (etMobileNo != null) {
        id = res.Ids.secondaryInput;
        EditText filterInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (filterInput != null) {
          id = res.Ids.itemList;
          RecyclerView listView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
          if (listView != null) {
            id = res.Ids.historyList;
            RecyclerView historyList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (historyList != null) {
              id = res.Ids.resultList;
              RecyclerView resultList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
              if (resultList != null) {
                id = res.Ids.headerText;
                TextView headerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (headerText != null) {
                  id = res.Ids.infoText;
                  TextView infoText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                  if (infoText != null) {
                    id = res.Ids.statusText;
                    TextView statusText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (statusText != null) {
                      id = res.Ids.countText;
                      TextView countText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                      if (countText != null) {
                        id = res.Ids.hintText;
                        TextView hintText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (hintText != null) {
                          id = res.Ids.footerText;
                          TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                          if (footerText != null) {
                            // Reached only when all twelve lookups returned a view.
                            return new ContentListBinding((ConstraintLayout)view, submitButton, etMobileNo, filterInput, listView, historyList, resultList, headerText, infoText, statusText, countText, hintText, footerText);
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
    } 
    // If id names no resource, getResourceName throws Resources.NotFoundException instead of the
    // NullPointerException below.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
  
  public static ContentListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without adding
    // the view, so the view is added at most once, below; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(res.Layouts.contentList, parent, false);
    if (attachToParent)
      parent.addView(root); 
    // bind runs after the add, so a missing view throws with the root already attached to parent.
    return bind(root);
  }
}
