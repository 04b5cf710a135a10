package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.ui.focus.FocusRequester;

/**
 * isFocused comes first here, ahead of the tab, unlike the other holders in this package; callers
 * must follow this order.
 */
public final class DaltaLinBundleTabContent implements nb.p_2 {
    public final boolean isFocused;
    public final BundleTab tab;
    public final boolean isSelected;
    public final nb.a_2 onClick;
    public final nb.a_2 onFocus;
    /**
     * The two focus requesters share a type, so mixing them up compiles and hands each one to the
     * other's parameter.
     */
    public final FocusRequester exploreFocusRequester;
    public final FocusRequester episodesFocusRequester;
    /**
     * isLoading and isEmpty are fixed at construction, so a list that finishes loading or becomes
     * empty needs a new instance.
     */
    public final boolean isLoading;
    public final boolean isEmpty;
    public final nb.a_2 onKeyEvent;
    public final nb.a_2 onBack;
    public final int width;
    public final int height;

    public DaltaLinBundleTabContent(boolean isFocused, BundleTab tab, boolean isSelected, nb.a_2 onClick, nb.a_2 onFocus, FocusRequester exploreFocusRequester, FocusRequester episodesFocusRequester, boolean isLoading, boolean isEmpty, nb.a_2 onKeyEvent, nb.a_2 onBack, int width, int height) {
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
    public final Object k(Object obj, Object obj2) {
        // Thirteen captured values, then the two runtime arguments, are forwarded to
        // bundleTabsRowUpdate.
        return DaltaLinSharedBundleSectionsKt.bundleTabsRowUpdate(this.isFocused, this.tab, this.isSelected, this.onClick, this.onFocus, this.exploreFocusRequester, this.episodesFocusRequester, this.isLoading, this.isEmpty, this.onKeyEvent, this.onBack, this.width, this.height, (androidx.compose.runtime.i_2) obj, (Integer) obj2);
    }
}
