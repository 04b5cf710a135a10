package np.com.geniussystems.stb.account.ui.packagebuy;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import functions.ComposeFunction0;
import functions.ComposeFunction2;

import kotlin.Unit;

import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageDiscountInfo;
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel;

// Restarts the coupon screen composable with its captured arguments, the composer and the change flags.
public final class CouponAppliedScreenAction implements ComposeFunction2 {
  public final String couponCode;
  public final String offerText;
  public final double discount;
  public final PackageDiscountInfo discountInfo;
  public final WalletModel wallet;
  public final List packages;
  public final ComposeFunction2 onDismiss;
  public final ComposeFunction0 onApply;
  public final ComposeFunction0 onCancel;
  public final boolean isLoading;
  public final boolean isEnabled;
  public final boolean isApplied;
  public final boolean isExpired;
  public final int quantity;
  public final int maxQuantity;
  public final int minQuantity;
  
  /**
   * Sixteen captured values in CouponAppliedScreen's parameter order (the last three are its change
   * and default flags). The four
   * booleans and the three ints each sit in a same-type run, so swapping two still compiles.
   */
  public CouponAppliedScreenAction(final String couponCode, final String offerText, final double discount, final PackageDiscountInfo discountInfo, final WalletModel wallet, final List packages, final ComposeFunction2 onDismiss, final ComposeFunction0 onApply, final ComposeFunction0 onCancel, final boolean isLoading, final boolean isEnabled, final boolean isApplied, final boolean isExpired, final int quantity, final int maxQuantity, final int minQuantity) {
    this.couponCode = couponCode;
    this.offerText = offerText;
    this.discount = discount;
    this.discountInfo = discountInfo;
    this.wallet = wallet;
    this.packages = packages;
    this.onDismiss = onDismiss;
    this.onApply = onApply;
    this.onCancel = onCancel;
    this.isLoading = isLoading;
    this.isEnabled = isEnabled;
    this.isApplied = isApplied;
    this.isExpired = isExpired;
    this.quantity = quantity;
    this.maxQuantity = maxQuantity;
    this.minQuantity = minQuantity;
  }
  
  @Override
  public final Object invoke(final Object a, final Object b) {
    // The composer comes after the captured values, then the flags. a must be a Composer; any other
    // type throws ClassCastException before the screen function runs.
    CouponAppliedScreenKt.CouponAppliedScreen(this.couponCode, this.offerText, this.discount, this.discountInfo, this.wallet, this.packages, this.onDismiss, this.onApply, this.onCancel, this.isLoading, this.isEnabled, this.isApplied, this.isExpired, (Composer)a, RecomposeScopeImplKt.updateChangedFlags(this.quantity | 1), RecomposeScopeImplKt.updateChangedFlags(this.maxQuantity), this.minQuantity);
    return Unit.INSTANCE;
  }
}
