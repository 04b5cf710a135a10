package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import functions.ComposeFunction2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds the inputs of DaltaLinLandscapeCard. It differs from the portrait and square holders by
 * taking both textStyle and shape.
 */
public final class DaltaLinFocusableItemContent implements ComposeFunction2 {
    public final domain.ItemDomain item;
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
     * width and height have the same type and sit side by side, so swapping them compiles and
     * passes each where the other is expected.
     */
    public final float width;
    public final float height;
    public final int cardWidth;
    public final int cardHeight;
    public final int cornerRadius;

    public DaltaLinFocusableItemContent(domain.ItemDomain item, FocusRequester focusRequester, boolean isSelected, boolean isFocused, boolean isEnabled, int index, Function0<Unit> onClick, Function0<Unit> onFocus, Function0<Unit> onKeyEvent, Function0<Unit> onLongClick, Function0<Unit> onBack, Function0<Unit> onPlay, Modifier modifier, float width, float height, int cardWidth, int cardHeight, int cornerRadius) {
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
        this.height = height;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The captured values are passed (enabled and showTitle at the card's defaults), then the
        // composer and the flags.
        DaltaLinLandscapeCardKt.DaltaLinLandscapeCard(this.item, this.focusRequester, this.isSelected, this.isFocused, this.isEnabled, this.index, this.onClick, this.onFocus, this.onKeyEvent, this.onLongClick, this.onBack, this.onPlay, this.modifier, this.width, this.height, true, true, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.cardWidth | 1), RecomposeScopeImplKt.updateChangedFlags(this.cardHeight), this.cornerRadius);
        return Unit.INSTANCE;
    }
}
