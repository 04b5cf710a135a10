package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.package_buy;

import androidx.compose.foundation.layout.j_2;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel;

/**
 * invoke takes no argument, so everything the purchase handler uses is fixed here; a changed
 * selection or loading flag needs a new instance.
 */
public final class PackageBuyContent implements nb.a_2 {
    public final java.util.ArrayList packages;
    public final MutableIntState selectedPlan;
    public final MutableIntState selectedOffer;
    public final java.util.List planItems;
    /**
     * Copied as a primitive at construction, so later changes to the caller's index are not seen.
     */
    public final int selectedIndex;
    public final PackageBuyViewModel packageBuyViewModel;
    public final nb.a_2 onBuyClick;
    public final boolean isLoading;
    public final j_2 contentPadding;
    public final MutableState titleState;
    public final MutableState subtitleState;
    public final nb.l_2 onDismiss;

    public PackageBuyContent(java.util.ArrayList packages, MutableIntState selectedPlan, MutableIntState selectedOffer, java.util.List planItems, int selectedIndex, PackageBuyViewModel packageBuyViewModel, nb.a_2 onBuyClick, boolean isLoading, j_2 contentPadding, MutableState titleState, MutableState subtitleState, nb.l_2 onDismiss) {
        this.packages = packages;
        this.selectedPlan = selectedPlan;
        this.selectedOffer = selectedOffer;
        this.planItems = planItems;
        this.selectedIndex = selectedIndex;
        this.packageBuyViewModel = packageBuyViewModel;
        this.onBuyClick = onBuyClick;
        this.isLoading = isLoading;
        this.contentPadding = contentPadding;
        this.titleState = titleState;
        this.subtitleState = subtitleState;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke() {
        // Twelve values are passed by position. selectedPlan and selectedOffer share a type, as do
        // titleState and subtitleState, so a swap still compiles.
        return PackageBuyScreenKt.handlePurchaseClick(this.packages, this.selectedPlan, this.selectedOffer, this.planItems, this.selectedIndex, this.packageBuyViewModel, this.onBuyClick, this.isLoading, this.contentPadding, this.titleState, this.subtitleState, this.onDismiss);
    }
}
