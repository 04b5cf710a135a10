/*
 * Freezes one portrait card's item, focus and selection flags, index, six callbacks, modifier and
 * sizes so that PortraitCard can be composed later through a single object. invoke casts its first
 * argument to Composer, ignores the second, and forwards the values in constructor order, with two
 * literal true arguments after width. cardWidth and cardHeight pass through updateChangedFlags,
 * cardWidth with bit 1 set, and cornerRadius is passed raw.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import functions.ComposeFunction2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DaltaLinFocusableCardContent implements ComposeFunction2 {
    public final domain.ItemDomain item;
    public final FocusRequester focusRequester;
    /**
     * isSelected, isFocused and isEnabled are three adjacent booleans, so swapping any two still
     * compiles and passes each value where another is expected.
     */
    public final boolean isSelected;
    public final boolean isFocused;
    public final boolean isEnabled;
    /**
     * index is forwarded without any bounds check.
     */
    public final int index;
    public final Function0<Unit> onClick;
    public final Function0<Unit> onFocus;
    public final Function0<Unit> onKeyEvent;
    public final Function0<Unit> onLongClick;
    public final Function0<Unit> onBack;
    public final Function0<Unit> onPlay;
    public final Modifier modifier;
    public final float width;
    /**
     * A cardWidth, cardHeight and cornerRadius of 0 arrive as updateChangedFlags(1),
     * updateChangedFlags(0) and 0.
     */
    public final int cardWidth;
    public final int cardHeight;
    public final int cornerRadius;

    public DaltaLinFocusableCardContent(domain.ItemDomain item, FocusRequester focusRequester, boolean isSelected, boolean isFocused, boolean isEnabled, int index, Function0<Unit> onClick, Function0<Unit> onFocus, Function0<Unit> onKeyEvent, Function0<Unit> onLongClick, Function0<Unit> onBack, Function0<Unit> onPlay, Modifier modifier, float width, int cardWidth, int cardHeight, int cornerRadius) {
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
        this.width = width;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.cornerRadius = cornerRadius;
    }

    /**
     * Every call reads the same final fields, so repeated composition replays the constructor's
     * values.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The composer is cast before the call; width is the card's Dp value, enabled and showTitle
        // keep PortraitCard's defaults.
        DaltaLinPortraitCardKt.PortraitCard(this.item, this.focusRequester, this.isSelected, this.isFocused, this.isEnabled, this.index, this.onClick, this.onFocus, this.onKeyEvent, this.onLongClick, this.onBack, this.onPlay, this.modifier, this.width, true, true, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.cardWidth | 1), RecomposeScopeImplKt.updateChangedFlags(this.cardHeight), this.cornerRadius);
        return Unit.INSTANCE;
    }
}
