package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import functions.ComposeFunction2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Same layout as the portrait card holder, except it starts with a DaltaLinCardShape instead of an
 * item, has no style, and calls ViewMoreRowSlot.
 */
public final class DaltaLinCardContent implements ComposeFunction2 {
    public final DaltaLinCardShape shape;
    public final FocusRequester focusRequester;
    public final boolean isSelected;
    public final boolean isFocused;
    public final boolean isEnabled;
    public final int index;
    public final Function0<Unit> onClick;
    public final Function0<Unit> onFocus;
    public final Function0<Unit> onKeyEvent;
    public final Function0<Unit> onLongClick;
    public final Function0<Unit> onBack;
    public final Function0<Unit> onPlay;
    public final Modifier modifier;
    /**
     * cardWidth, cardHeight and cornerRadius are the slot's change and default flags, all int and
     * passed by position, so swapping two still compiles.
     */
    public final int cardWidth;
    public final int cardHeight;
    public final int cornerRadius;

    public DaltaLinCardContent(DaltaLinCardShape shape, FocusRequester focusRequester, boolean isSelected, boolean isFocused, boolean isEnabled, int index, Function0<Unit> onClick, Function0<Unit> onFocus, Function0<Unit> onKeyEvent, Function0<Unit> onLongClick, Function0<Unit> onBack, Function0<Unit> onPlay, Modifier modifier, int cardWidth, int cardHeight, int cornerRadius) {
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
    public final Object invoke(Object obj, Object obj2) {
        // The composer is cast before the call, so a wrong type fails here, not inside
        // DaltaLinViewMoreRowSlot.
        DaltaLinViewMoreRowSlotKtKt.DaltaLinViewMoreRowSlot(this.shape, this.focusRequester, this.isSelected, this.isFocused, this.isEnabled, this.index, this.onClick, this.onFocus, this.onKeyEvent, this.onLongClick, this.onBack, this.onPlay, this.modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.cardWidth | 1), RecomposeScopeImplKt.updateChangedFlags(this.cardHeight), this.cornerRadius);
        return Unit.INSTANCE;
    }
}
