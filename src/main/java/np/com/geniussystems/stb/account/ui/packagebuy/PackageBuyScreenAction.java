/*
 * Binds a package purchase's state to a reusable payment callback. The eleven stored values are
 * fixed per instance, while the String and the Double come fresh from each invoke. One instance
 * can therefore run processPayment repeatedly with different inputs. The shared MutableState and
 * MutableIntState holders let processPayment and the screen see each other's writes.
 */
package np.com.geniussystems.stb.account.ui.packagebuy;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import functions.ComposeFunction0;
import functions.ComposeFunction1;
import functions.ComposeFunction2;

import kotlin.Unit;

import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel;
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModelItem;

// Two-argument callback (String, Double) forwarding its captured state to PackageBuyScreenKt.processPayment.
public final class PackageBuyScreenAction implements ComposeFunction2 {
  public final PackageListModel packageList;
  public final MutableIntState pageState;
  public final MutableIntState amountState;
  public final PackageBuyViewModel viewModel;
  public final MutableState couponState;
  public final PackageListModelItem selectedPackage;
  public final MutableState discountState;
  /**
   * Only onBuy here is a no-argument callback. onBack and onCoupon are MutableState holders, not
   * functions, and processPayment receives them as state.
   */
  public final ComposeFunction0 onBuy;
  public final MutableState onBack;
  public final MutableState onCoupon;
  /**
   * onError is the only one-argument callback passed through.
   */
  public final ComposeFunction1 onError;
  
  /**
   * Fields are kept in processPayment's leading parameter order. Several share a type (the MutableIntState
   * pair, the MutableState group), so a swap still compiles and must be caught by reading.
   */
  public PackageBuyScreenAction(final PackageListModel packageList, final MutableIntState pageState, final MutableIntState amountState, final PackageBuyViewModel viewModel, final MutableState couponState, final PackageListModelItem selectedPackage, final MutableState discountState, final ComposeFunction0 onBuy, final MutableState onBack, final MutableState onCoupon, final ComposeFunction1 onError) {
    this.packageList = packageList;
    this.pageState = pageState;
    this.amountState = amountState;
    this.viewModel = viewModel;
    this.couponState = couponState;
    this.selectedPackage = selectedPackage;
    this.discountState = discountState;
    this.onBuy = onBuy;
    this.onBack = onBack;
    this.onCoupon = onCoupon;
    this.onError = onError;
  }
  
  /**
   * The casts run before processPayment is called. A non-String a or a non-Double b throws
   * ClassCastException, so an amount boxed as Integer 100 fails and must arrive as Double 100.0. A
   * null for either passes the cast and reaches processPayment as null.
   */
  @Override
  public final Object invoke(final Object a, final Object b) {
    PackageBuyScreenKt.processPayment(this.packageList, this.pageState, this.amountState, this.viewModel, this.couponState, this.selectedPackage, this.discountState, this.onBuy, this.onBack, this.onCoupon, this.onError, (String)a, (Double)b);
    // processPayment yields nothing, so the callback reports Unit.
    return Unit.INSTANCE;
  }
}
