/*
 * Captures the package screen's purchase inputs so that a no-argument click handler can call
 * handlePurchaseClick with them. invoke passes the stored values in constructor order, except
 * resourcesUrl, which moves from ninth place to last, and then returns Unit.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.package_buy;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel;

public final class PackageBuyContent implements Function0 {
    public final java.util.ArrayList packages;
    /**
     * selectedPlan and selectedOffer are passed as the live state holders, so the handler sees
     * their values at click time rather than at construction.
     */
    public final MutableIntState selectedPlan;
    public final MutableIntState selectedOffer;
    public final java.util.List planItems;
    /**
     * selectedIndex and isLoading are plain values fixed at construction, so they stay the same
     * for this instance even if the screen's state moves on.
     */
    public final int selectedIndex;
    public final PackageBuyViewModel packageBuyViewModel;
    public final Function0 onBuyClick;
    public final boolean isLoading;
    /**
     * resourcesUrl is stored ninth but handed over last, after onDismiss.
     */
    public final String resourcesUrl;
    public final MutableState titleState;
    public final MutableState subtitleState;
    public final Function1 onDismiss;

    public PackageBuyContent(java.util.ArrayList packages, MutableIntState selectedPlan, MutableIntState selectedOffer, java.util.List planItems, int selectedIndex, PackageBuyViewModel packageBuyViewModel, Function0 onBuyClick, boolean isLoading, String resourcesUrl, MutableState titleState, MutableState subtitleState, Function1 onDismiss) {
        this.packages = packages;
        this.selectedPlan = selectedPlan;
        this.selectedOffer = selectedOffer;
        this.planItems = planItems;
        this.selectedIndex = selectedIndex;
        this.packageBuyViewModel = packageBuyViewModel;
        this.onBuyClick = onBuyClick;
        this.isLoading = isLoading;
        this.resourcesUrl = resourcesUrl;
        this.titleState = titleState;
        this.subtitleState = subtitleState;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke() {
        PackageBuyScreenKtKt.handlePurchaseClick(this.packages, this.selectedPlan, this.selectedOffer, this.planItems, this.selectedIndex, this.packageBuyViewModel, this.onBuyClick, this.isLoading, this.titleState, this.subtitleState, this.onDismiss, this.resourcesUrl);
        return Unit.INSTANCE;
    }
}
