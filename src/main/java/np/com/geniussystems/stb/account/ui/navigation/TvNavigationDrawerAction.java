/*
 * Wraps a navigation drawer item click as a no-argument callback. The constructor stores the
 * route, view model, nav controller, NavItem, index and int state, and invoke passes them
 * unchanged to TVNavigationDrawerKt.onItemClick.
 */
package np.com.geniussystems.stb.account.ui.navigation;

import androidx.compose.runtime.MutableIntState;
import androidx.navigation.NavHostController;

import kotlin.Unit;

import model.NavItem;

import functions.ComposeFunction0;

import np.com.geniussystems.stb.account.ui.AppViewModel;

// Captures the arguments of TVNavigationDrawerKt.onItemClick for a deferred call.
public final class TvNavigationDrawerAction implements ComposeFunction0 {
  public final String route;
  public final AppViewModel viewModel;
  public final NavHostController navController;
  public final NavItem drawerState;
  /**
   * selectedIndex is copied when the action is built and cannot change afterwards. selectedState
   * is a mutable holder shared with the creating code, so at invoke time it holds whatever was
   * last written to it.
   */
  public final int selectedIndex;
  public final MutableIntState selectedState;
  
  public TvNavigationDrawerAction(final String route, final AppViewModel viewModel, final NavHostController navController, final NavItem drawerState, final int selectedIndex, final MutableIntState selectedState) {
    this.route = route;
    this.viewModel = viewModel;
    this.navController = navController;
    this.drawerState = drawerState;
    this.selectedIndex = selectedIndex;
    this.selectedState = selectedState;
  }
  
  @Override
  public final Object invoke() {
    // onItemClick returns nothing, so invoke's result is Unit.
    TVNavigationDrawerKt.onItemClick(this.route, this.viewModel, this.navController, this.drawerState, this.selectedIndex, this.selectedState);
    return Unit.INSTANCE;
  }
}
