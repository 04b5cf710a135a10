/*
 * Captures a view more card's arguments so that DaltaLinViewMoreCardWithDefaults can be called
 * again on a supplied composer. invoke passes the fifteen captured card arguments in constructor
 * order, then the composer cast from its first parameter. Last come changedFlags with bit 0 ORed
 * in and extraFlags, both through updateChangedFlags. The second invoke parameter is never read.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import domain.ItemDomain;

import functions.ComposeFunction0;
import functions.ComposeFunction2;

import kotlin.Unit;

import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinCardShape;

/**
 * Restart lambda that re-runs the view more card with the captured arguments.
 */
public final class DaltaLinViewMoreContent implements ComposeFunction2 {
    public final DaltaLinCardShape cardShape;
    public final ItemDomain item;
    /**
     * cardWidth and cardHeight are both floats. A swap compiles and passes the height as the
     * width.
     */
    public final float cardWidth;
    public final float cardHeight;
    public final FocusRequester focusRequester;
    /**
     * isFocused, isSelected and showTitle are three booleans in a row, so only their position
     * keeps them apart.
     */
    public final boolean isFocused;
    public final boolean isSelected;
    public final boolean showTitle;
    public final int position;
    /**
     * onClick, onLongClick and the four move handlers are six ComposeFunction0 values in a row. No
     * type check guards their order against the callee's parameters.
     */
    public final ComposeFunction0 onClick;
    public final ComposeFunction0 onLongClick;
    public final ComposeFunction0 onMoveUp;
    public final ComposeFunction0 onMoveDown;
    public final ComposeFunction0 onMoveLeft;
    public final ComposeFunction0 onMoveRight;
    /**
     * changedFlags and extraFlags are the card's change flags, passed on through
     * updateChangedFlags on every invoke.
     */
    public final int changedFlags;
    public final int extraFlags;

    public DaltaLinViewMoreContent(DaltaLinCardShape cardShape, ItemDomain item, float cardWidth, float cardHeight, FocusRequester focusRequester, boolean isFocused, boolean isSelected, boolean showTitle, int position, ComposeFunction0 onClick, ComposeFunction0 onLongClick, ComposeFunction0 onMoveUp, ComposeFunction0 onMoveDown, ComposeFunction0 onMoveLeft, ComposeFunction0 onMoveRight, int changedFlags, int extraFlags) {
        this.cardShape = cardShape;
        this.item = item;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.focusRequester = focusRequester;
        this.isFocused = isFocused;
        this.isSelected = isSelected;
        this.showTitle = showTitle;
        this.position = position;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onMoveUp = onMoveUp;
        this.onMoveDown = onMoveDown;
        this.onMoveLeft = onMoveLeft;
        this.onMoveRight = onMoveRight;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    /**
     * No defaultFlags word is sent here; the call ends with the two updated change-flag words. For
     * example, changedFlags 2 goes out as updateChangedFlags(3), and extraFlags 2 as
     * updateChangedFlags(2).
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        DaltaLinViewMoreScreenKt.DaltaLinViewMoreCardWithDefaults(this.cardShape, this.item, this.cardWidth, this.cardHeight, this.focusRequester, this.isFocused, this.isSelected, this.showTitle, this.position, this.onClick, this.onLongClick, this.onMoveUp, this.onMoveDown, this.onMoveLeft, this.onMoveRight, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.extraFlags));
        return Unit.INSTANCE;
    }
}
