/*
 * Packs a coupon balance check into a no-argument callback. The wallet, amount, coupon and
 * discount states, loading state, coupon list, applied flag and apply callback are stored as
 * given. invoke passes all eight, in the same order, to the check.
 */
package np.com.geniussystems.stb.account.ui.packagebuy;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import java.util.List;

import functions.ComposeFunction0;
import functions.ComposeFunction2;

import kotlin.Unit;

import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel;

// Captures the arguments of CouponAppliedScreenKt.checkBalanceAndSelectEntry for a deferred call.
public final class CouponAppliedAction implements ComposeFunction0 {
  public final WalletModel wallet;
  /**
   * amount is copied at construction, and so is isApplied. The three state holders, the coupon
   * list and the callback are references shared with the creating code, so the check sees their
   * values as they stand when invoke runs.
   */
  public final double amount;
  public final MutableState couponState;
  public final MutableState discountState;
  public final MutableIntState loadingState;
  public final List coupons;
  public final boolean isApplied;
  public final ComposeFunction2 onApply;
  
  public CouponAppliedAction(final WalletModel wallet, final double amount, final MutableState couponState, final MutableState discountState, final MutableIntState loadingState, final List coupons, final boolean isApplied, final ComposeFunction2 onApply) {
    this.wallet = wallet;
    this.amount = amount;
    this.couponState = couponState;
    this.discountState = discountState;
    this.loadingState = loadingState;
    this.coupons = coupons;
    this.isApplied = isApplied;
    this.onApply = onApply;
  }
  
  @Override
  public final Object invoke() {
    CouponAppliedScreenKt.checkBalanceAndSelectEntry(this.wallet, this.amount, this.couponState, this.discountState, this.loadingState, this.coupons, this.isApplied, this.onApply);
    // checkBalanceAndSelectEntry yields no value to pass on, so the callback reports Unit.
    return Unit.INSTANCE;
  }
}
