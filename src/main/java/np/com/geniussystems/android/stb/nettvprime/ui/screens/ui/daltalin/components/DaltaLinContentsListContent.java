/*
 * Bundles every input of one category row so that DaltaLinContentsList can be composed from a
 * single object handed around as a two-argument function. invoke treats its first argument as the
 * Composer, ignores the second, and forwards the stored values in the order given, followed by the
 * composer and four flag words. width, height and padding pass through updateChangedFlags, with
 * bit 1 set on width first, while spacing is passed raw.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import functions.ComposeFunction2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;

/**
 * All twenty-eight inputs of one contents list are frozen so DaltaLinContentsList can be called
 * later with these values. None can be updated afterwards; any change means a new instance.
 */
public final class DaltaLinContentsListContent implements ComposeFunction2 {
    public final domain.DaltaLinCategoryDomain category;
    public final int sectionIndex;
    public final int itemCount;
    public final int rowIndex;
    public final java.lang.String title;
    /**
     * items is a raw List, so its element type is not checked here, and itemCount, rowIndex and
     * focusedIndex are never compared with its size.
     */
    public final java.util.List items;
    public final FocusRequester focusRequester;
    public final boolean isFocused;
    public final int focusedIndex;
    public final boolean isLoading;
    public final boolean isEnabled;
    /**
     * The Function1 callbacks and contentProvider are raw types, so their argument types are not
     * checked where this object is built, and a mismatch would surface only when they are invoked.
     */
    public final Function1 onItemClick;
    public final Function1 onItemLongClick;
    public final Function0 onFocus;
    public final Function0 onKeyEvent;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function0 onBack;
    public final Function0 onPlay;
    public final Function0 onDismiss;
    public final Function1 onFocusChanged;
    public final Function1 onScroll;
    public final Function5 contentProvider;
    public final Modifier modifier;
    /**
     * width, height, padding and spacing feed the flag parameters. With all four at 0, the call
     * receives updateChangedFlags(1), updateChangedFlags(0), updateChangedFlags(0) and 0.
     */
    public final int width;
    public final int height;
    public final int padding;
    public final int spacing;

    public DaltaLinContentsListContent(domain.DaltaLinCategoryDomain category, int sectionIndex, int itemCount, int rowIndex, java.lang.String title, java.util.List items, FocusRequester focusRequester, boolean isFocused, int focusedIndex, boolean isLoading, boolean isEnabled, Function1 onItemClick, Function1 onItemLongClick, Function0 onFocus, Function0 onKeyEvent, Function0 onClick, Function0 onLongClick, Function0 onBack, Function0 onPlay, Function0 onDismiss, Function1 onFocusChanged, Function1 onScroll, Function5 contentProvider, Modifier modifier, int width, int height, int padding, int spacing) {
        this.category = category;
        this.sectionIndex = sectionIndex;
        this.itemCount = itemCount;
        this.rowIndex = rowIndex;
        this.title = title;
        this.items = items;
        this.focusRequester = focusRequester;
        this.isFocused = isFocused;
        this.focusedIndex = focusedIndex;
        this.isLoading = isLoading;
        this.isEnabled = isEnabled;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.onFocus = onFocus;
        this.onKeyEvent = onKeyEvent;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onBack = onBack;
        this.onPlay = onPlay;
        this.onDismiss = onDismiss;
        this.onFocusChanged = onFocusChanged;
        this.onScroll = onScroll;
        this.contentProvider = contentProvider;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.spacing = spacing;
    }

    /**
     * invoke does nothing besides the forward call, and it reads only final fields, so composing
     * twice replays the same inputs.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The composer follows the captured values, then the four change and default flags.
        DaltaLinContentsListKt.DaltaLinContentsList(this.category, this.sectionIndex, this.itemCount, this.rowIndex, this.title, this.items, this.focusRequester, this.isFocused, this.focusedIndex, this.isLoading, this.isEnabled, this.onItemClick, this.onItemLongClick, this.onFocus, this.onKeyEvent, this.onClick, this.onLongClick, this.onBack, this.onPlay, this.onDismiss, this.onFocusChanged, this.onScroll, this.contentProvider, this.modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.width | 1), RecomposeScopeImplKt.updateChangedFlags(this.height), RecomposeScopeImplKt.updateChangedFlags(this.padding), this.spacing);
        // Returning Unit.INSTANCE fills the Object return of invoke; the row's visible output is
        // whatever DaltaLinContentsList emits into the composer.
        return Unit.INSTANCE;
    }
}
