package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.ui.focus.FocusRequester;

/**
 * Holds a banner item and its handlers for DaltaLinBannerCard. Unlike the item cards, it has no
 * selected, enabled or index values.
 */
public final class DaltaLinBundleRowContent implements nb.p_2 {
    public final domain.BannerItemDomain item;
    public final FocusRequester focusRequester;
    public final boolean isFocused;
    public final nb.a_2 onClick;
    public final nb.a_2 onFocus;
    public final nb.a_2 onKeyEvent;
    public final nb.a_2 onLongClick;
    public final nb.a_2 onBack;
    public final nb.a_2 onPlay;
    public final androidx.compose.ui.h_2 modifier;
    /**
     * Width comes before height, matching the banner card's parameter order.
     */
    public final int cardWidth;
    public final int cardHeight;

    public DaltaLinBundleRowContent(domain.BannerItemDomain item, FocusRequester focusRequester, boolean isFocused, nb.a_2 onClick, nb.a_2 onFocus, nb.a_2 onKeyEvent, nb.a_2 onLongClick, nb.a_2 onBack, nb.a_2 onPlay, androidx.compose.ui.h_2 modifier, int cardWidth, int cardHeight) {
        this.item = item;
        this.focusRequester = focusRequester;
        this.isFocused = isFocused;
        this.onClick = onClick;
        this.onFocus = onFocus;
        this.onKeyEvent = onKeyEvent;
        this.onLongClick = onLongClick;
        this.onBack = onBack;
        this.onPlay = onPlay;
        this.modifier = modifier;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
    }

    @Override
    public final Object k(Object obj, Object obj2) {
        // A second argument that is not an Integer fails at the cast, before the banner card runs.
        return DaltaLinBannerCardKt.DaltaLinBannerCard(this.item, this.focusRequester, this.isFocused, this.onClick, this.onFocus, this.onKeyEvent, this.onLongClick, this.onBack, this.onPlay, this.modifier, this.cardWidth, this.cardHeight, (androidx.compose.runtime.i_2) obj, (Integer) obj2);
    }
}
