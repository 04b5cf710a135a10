package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.ui.focus.FocusRequester;

/**
 * Same layout as the portrait card holder, except it starts with a DaltaLinCardShape instead of an
 * item, has no style, and calls ViewMoreRowSlot.
 */
public final class DaltaLinCardContent implements nb.p_2 {
    public final DaltaLinCardShape shape;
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
    /**
     * cardWidth, cardHeight and cornerRadius are all int and passed by position, so swapping two
     * changes the layout without a compile error.
     */
    public final int cardWidth;
    public final int cardHeight;
    public final int cornerRadius;

    public DaltaLinCardContent(DaltaLinCardShape shape, FocusRequester focusRequester, boolean isSelected, boolean isFocused, boolean isEnabled, int index, nb.a_2 onClick, nb.a_2 onFocus, nb.a_2 onKeyEvent, nb.a_2 onLongClick, nb.a_2 onBack, nb.a_2 onPlay, androidx.compose.ui.h_2 modifier, int cardWidth, int cardHeight, int cornerRadius) {
        this.shape = shape;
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
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final Object k(Object obj, Object obj2) {
        // Both arguments are cast before the call, so a wrong type fails here, not inside
        // ViewMoreRowSlot.
        return DaltaLinViewMoreRowSlotKt.ViewMoreRowSlot(this.shape, this.focusRequester, this.isSelected, this.isFocused, this.isEnabled, this.index, this.onClick, this.onFocus, this.onKeyEvent, this.onLongClick, this.onBack, this.onPlay, this.modifier, this.cardWidth, this.cardHeight, this.cornerRadius, (androidx.compose.runtime.i_2) obj, (Integer) obj2);
    }
}
