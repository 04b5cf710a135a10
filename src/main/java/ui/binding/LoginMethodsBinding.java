/*
 * Ties the login-methods layout's root LinearLayout to eleven child views found by id. bind looks
 * up each id in turn and throws NullPointerException on the first one missing, naming its
 * resource. It then casts the views by their position in the id array, so that array's order must
 * match the constructor's parameter order. A view of another type than expected fails with
 * ClassCastException. inflate inflates without attaching, adds the root to the parent when asked,
 * and then binds it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The login methods screen: a container per method (phone, other/ISP, ncell, QR) with its title
 * and subtitle. All views are required.
 */
public final class LoginMethodsBinding implements androidx.viewbinding.ViewBinding {
  private final LinearLayout root;

  public final LinearLayout viewContainerPhoneLogin;

  public final LinearLayout viewContainerOtherLogin;

  public final LinearLayout viewContainerNcell;

  public final LinearLayout viewContainerQrLogin;

  public final View viewNcellExtra;

  public final TextView tvTitlePhoneLogin;

  public final TextView tvSubtitlePhoneLogin;

  public final TextView tvTitleOther;

  public final TextView tvSubtitleOther;

  public final TextView tvTitleSettings;

  public final TextView tvSubtitleSettings;

  private LoginMethodsBinding(LinearLayout rootView, LinearLayout viewContainerPhoneLogin, LinearLayout viewContainerOtherLogin, LinearLayout viewContainerNcell, LinearLayout viewContainerQrLogin, View viewNcellExtra, TextView tvTitlePhoneLogin, TextView tvSubtitlePhoneLogin, TextView tvTitleOther, TextView tvSubtitleOther, TextView tvTitleSettings, TextView tvSubtitleSettings) {
    this.root = rootView;
    this.viewContainerPhoneLogin = viewContainerPhoneLogin;
    this.viewContainerOtherLogin = viewContainerOtherLogin;
    this.viewContainerNcell = viewContainerNcell;
    this.viewContainerQrLogin = viewContainerQrLogin;
    this.viewNcellExtra = viewNcellExtra;
    this.tvTitlePhoneLogin = tvTitlePhoneLogin;
    this.tvSubtitlePhoneLogin = tvSubtitlePhoneLogin;
    this.tvTitleOther = tvTitleOther;
    this.tvSubtitleOther = tvSubtitleOther;
    this.tvTitleSettings = tvTitleSettings;
    this.tvSubtitleSettings = tvSubtitleSettings;
  }

  @Override
  public LinearLayout getRoot() {
    return this.root;
  }

  public static LoginMethodsBinding bind(View view) {
    // Positions 0 to 3 must be LinearLayouts, position 4 can be any View, and positions 5 to 10
    // must be TextViews, as the casts below expect.
    int[] ids = {res.Ids.viewContainerPhoneLogin, res.Ids.viewContainerOtherLogin, res.Ids.viewContainerNcell,
        res.Ids.viewContainerQrLogin, res.Ids.viewNcellExtra, res.Ids.tvTitlePhoneLogin, res.Ids.tvSubtitlePhoneLogin,
        res.Ids.tvTitleOther, res.Ids.tvSubtitleOther, res.Ids.tvTitleSettings, res.Ids.tvSubtitleSettings};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = androidx.viewbinding.ViewBindings.findChildViewById(view, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
      }
    }
    // The view passed in is itself cast to LinearLayout, so bind works only on this layout's root.
    return new LoginMethodsBinding((LinearLayout) view, (LinearLayout) views[0], (LinearLayout) views[1], (LinearLayout) views[2],
        (LinearLayout) views[3], views[4], (TextView) views[5], (TextView) views[6], (TextView) views[7], (TextView) views[8],
        (TextView) views[9], (TextView) views[10]);
  }

  public static LoginMethodsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout parameters without attaching the view. Attaching
    // happens only through addView below, when attachToParent is true.
    View root = inflater.inflate(res.Layouts.loginMethods, parent, false);
    if (attachToParent)
      parent.addView(root);
    return bind(root);
  }
}
