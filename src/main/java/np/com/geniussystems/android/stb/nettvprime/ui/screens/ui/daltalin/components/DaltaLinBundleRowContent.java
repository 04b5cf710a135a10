package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import functions.ComposeFunction2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds a banner item and its handlers for DaltaLinBannerCard. Unlike the item cards, it has no
 * selected, enabled or index values.
 */
public final class DaltaLinBundleRowContent implements ComposeFunction2 {
    public final domain.DaltaLinBannerItemDomain item;
    public final FocusRequester focusRequester;
    public final boolean isFocused;
    public final Function0<Unit> onClick;
    public final Function0<Unit> onFocus;
    public final Function0<Unit> onKeyEvent;
    public final Function0<Unit> onLongClick;
    public final Function0<Unit> onBack;
    public final Function0<Unit> onPlay;
    public final Modifier modifier;
    /**
     * The banner card's change and default flags, in its parameter order.
     */
    public final int cardWidth;
    public final int cardHeight;

    public DaltaLinBundleRowContent(domain.DaltaLinBannerItemDomain item, FocusRequester focusRequester, boolean isFocused, Function0<Unit> onClick, Function0<Unit> onFocus, Function0<Unit> onKeyEvent, Function0<Unit> onLongClick, Function0<Unit> onBack, Function0<Unit> onPlay, Modifier modifier, int cardWidth, int cardHeight) {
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
    public final Object invoke(Object obj, Object obj2) {
        // A first argument that is not a Composer fails at the cast, before the banner card runs.
        DaltaLinBannerCardKtKt.DaltaLinBannerCard(this.item, this.focusRequester, this.isFocused, this.onClick, this.onFocus, this.onKeyEvent, this.onLongClick, this.onBack, this.onPlay, this.modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.cardWidth | 1), this.cardHeight);
        return Unit.INSTANCE;
    }
}
