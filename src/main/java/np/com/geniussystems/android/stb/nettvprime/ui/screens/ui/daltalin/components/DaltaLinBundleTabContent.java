/*
 * Captures one bundle tab's state, callbacks and focus requesters so that BundleTabsRow can be
 * composed later from a single object. invoke casts its first argument to Composer, ignores the
 * second, and replays the stored values in constructor order, followed by the composer and two
 * flag words. Every field is final, so a changed tab, focus or loading state needs a new instance.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import functions.ComposeFunction2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DaltaLinBundleTabContent implements ComposeFunction2 {
    public final boolean isFocused;
    public final BundleTab tab;
    public final boolean isSelected;
    public final Function0<Unit> onClick;
    public final Function0<Unit> onFocus;
    /**
     * exploreFocusRequester and episodesFocusRequester share a type and sit side by side, so
     * swapping them still compiles and sends each requester where the other is expected.
     */
    public final FocusRequester exploreFocusRequester;
    public final FocusRequester episodesFocusRequester;
    public final boolean isLoading;
    public final boolean isEmpty;
    public final Function0<Unit> onKeyEvent;
    public final Function0<Unit> onBack;
    /**
     * Both width and height pass through updateChangedFlags, and width has bit 1 set first, so a
     * width of 4 is sent as updateChangedFlags(5).
     */
    public final int width;
    public final int height;

    public DaltaLinBundleTabContent(boolean isFocused, BundleTab tab, boolean isSelected, Function0<Unit> onClick, Function0<Unit> onFocus, FocusRequester exploreFocusRequester, FocusRequester episodesFocusRequester, boolean isLoading, boolean isEmpty, Function0<Unit> onKeyEvent, Function0<Unit> onBack, int width, int height) {
        this.isFocused = isFocused;
        this.tab = tab;
        this.isSelected = isSelected;
        this.onClick = onClick;
        this.onFocus = onFocus;
        this.exploreFocusRequester = exploreFocusRequester;
        this.episodesFocusRequester = episodesFocusRequester;
        this.isLoading = isLoading;
        this.isEmpty = isEmpty;
        this.onKeyEvent = onKeyEvent;
        this.onBack = onBack;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Eleven captured values, the composer, then the change and default flags are forwarded to
        // BundleTabsRow.
        DaltaLinSharedBundleSectionsKt.BundleTabsRow(this.isFocused, this.tab, this.isSelected, this.onClick, this.onFocus, this.exploreFocusRequester, this.episodesFocusRequester, this.isLoading, this.isEmpty, this.onKeyEvent, this.onBack, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.width | 1), RecomposeScopeImplKt.updateChangedFlags(this.height));
        return Unit.INSTANCE;
    }
}
