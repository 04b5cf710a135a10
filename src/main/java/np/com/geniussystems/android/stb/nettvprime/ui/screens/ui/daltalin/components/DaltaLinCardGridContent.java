package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.ui.focus.FocusRequester;

/**
 * Same fields as DaltaLinFocusableCardContent, but it forwards to DaltaLinSquareCard rather than
 * PortraitCard, so the two are not interchangeable.
 */
public final class DaltaLinCardGridContent implements nb.p_2 {
    public final domain.ItemDomain item;
    public final FocusRequester focusRequester;
    public final boolean isSelected;
    public final boolean isFocused;
    public final boolean isEnabled;
    public final int index;
    public final nb.a_2 onClick;
    public final nb.a_2 onFocus;
    public final nb.a_2 onKeyEvent;
    public final nb.a_2 onLongClick;
    public final nb.a_2 onBack;
    public final nb.a_2 onPlay;
    public final androidx.compose.ui.h_2 modifier;
    public final x0.i_2 style;
    public final int cardWidth;
    public final int cardHeight;
    /**
     * The call relies on the width, height, radius order of these three ints.
     */
    public final int cornerRadius;

    public DaltaLinCardGridContent(domain.ItemDomain item, FocusRequester focusRequester, boolean isSelected, boolean isFocused, boolean isEnabled, int index, nb.a_2 onClick, nb.a_2 onFocus, nb.a_2 onKeyEvent, nb.a_2 onLongClick, nb.a_2 onBack, nb.a_2 onPlay, androidx.compose.ui.h_2 modifier, x0.i_2 style, int cardWidth, int cardHeight, int cornerRadius) {
        this.item = item;
        this.focusRequester = focusRequester;
        this.isSelected = isSelected;
        this.isFocused = isFocused;
        this.isEnabled = isEnabled;
        this.index = index;
        this.onClick = onClick;
        this.onFocus = onFocus;
        this.onKeyEvent = onKeyEvent;
        this.onLongClick = onLongClick;
        this.onBack = onBack;
        this.onPlay = onPlay;
        this.modifier = modifier;
        this.style = style;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final Object k(Object obj, Object obj2) {
        // obj2 must be an Integer or null, otherwise the cast throws before DaltaLinSquareCard is
        // reached.
        return DaltaLinSquareCard.DaltaLinSquareCard(this.item, this.focusRequester, this.isSelected, this.isFocused, this.isEnabled, this.index, this.onClick, this.onFocus, this.onKeyEvent, this.onLongClick, this.onBack, this.onPlay, this.modifier, this.style, this.cardWidth, this.cardHeight, this.cornerRadius, (androidx.compose.runtime.i_2) obj, (Integer) obj2);
    }
}
