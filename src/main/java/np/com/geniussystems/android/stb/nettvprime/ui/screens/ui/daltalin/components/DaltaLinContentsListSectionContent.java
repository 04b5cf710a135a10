/*
 * Holds the inputs of one banner row so that DaltaLinBannerRow can be composed later from a single
 * object. invoke casts its first argument to Composer, ignores the second, and forwards the
 * fourteen stored values, then the composer, then two words run through updateChangedFlags, then
 * spacing unchanged.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import functions.ComposeFunction2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;

/**
 * Field for field the same as DaltaLinListSectionContent: both hold the inputs of the banner row
 * (DaltaLinBannerRow) so it can be called later with the composer and its flags.
 */
public final class DaltaLinContentsListSectionContent implements ComposeFunction2 {
    /**
     * sections and titles are separate raw lists, and nothing here checks that they match in
     * length or that selectedIndex falls inside either one.
     */
    public final java.util.List sections;
    public final java.util.List titles;
    public final int selectedIndex;
    public final boolean isFocused;
    public final boolean isEnabled;
    public final Function1 onItemClick;
    public final Function0<Unit> onFocus;
    public final Function0<Unit> onKeyEvent;
    public final Function0<Unit> onClick;
    public final Function0<Unit> onLongClick;
    public final Function0<Unit> onBack;
    public final Function1 onScroll;
    /**
     * contentProvider and the two Function1 callbacks are raw, so the compiler does not check what
     * they accept or return.
     */
    public final Function5 contentProvider;
    public final Modifier modifier;
    /**
     * width gets bit 1 before updateChangedFlags, height goes in without it, and spacing skips the
     * helper. For example, values 2, 0 and 0 arrive as updateChangedFlags(3),
     * updateChangedFlags(0) and 0.
     */
    public final int width;
    public final int height;
    public final int spacing;

    public DaltaLinContentsListSectionContent(java.util.List sections, java.util.List titles, int selectedIndex, boolean isFocused, boolean isEnabled, Function1 onItemClick, Function0<Unit> onFocus, Function0<Unit> onKeyEvent, Function0<Unit> onClick, Function0<Unit> onLongClick, Function0<Unit> onBack, Function1 onScroll, Function5 contentProvider, Modifier modifier, int width, int height, int spacing) {
        this.sections = sections;
        this.titles = titles;
        this.selectedIndex = selectedIndex;
        this.isFocused = isFocused;
        this.isEnabled = isEnabled;
        this.onItemClick = onItemClick;
        this.onFocus = onFocus;
        this.onKeyEvent = onKeyEvent;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onBack = onBack;
        this.onScroll = onScroll;
        this.contentProvider = contentProvider;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.spacing = spacing;
    }

    /**
     * The second argument is never read, and all values come from final fields, so each call
     * replays exactly what the constructor received.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The composer is cast before forwarding, so a wrong type fails here with
        // ClassCastException.
        DaltaLinContentsListKt.DaltaLinBannerRow(this.sections, this.titles, this.selectedIndex, this.isFocused, this.isEnabled, this.onItemClick, this.onFocus, this.onKeyEvent, this.onClick, this.onLongClick, this.onBack, this.onScroll, this.contentProvider, this.modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.width | 1), RecomposeScopeImplKt.updateChangedFlags(this.height), this.spacing);
        return Unit.INSTANCE;
    }
}
