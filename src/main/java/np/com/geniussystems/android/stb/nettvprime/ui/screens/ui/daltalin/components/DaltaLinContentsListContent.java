package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

import androidx.compose.ui.focus.FocusRequester;

/**
 * All twenty-eight inputs of one contents list are frozen so DaltaLinContentsList can be called
 * later with these values. None can be updated afterwards; any change means a new instance.
 */
public final class DaltaLinContentsListContent implements nb.p_2 {
    public final domain.CategoryDomain category;
    /**
     * sectionIndex, itemCount, rowIndex and focusedIndex are plain ints copied at construction and
     * do not follow later changes in the caller.
     */
    public final int sectionIndex;
    public final int itemCount;
    public final int rowIndex;
    public final java.lang.String title;
    /**
     * Stored by reference, not copied, so edits to the list are visible when the call runs.
     */
    public final java.util.List items;
    public final FocusRequester focusRequester;
    public final boolean isFocused;
    public final int focusedIndex;
    public final boolean isLoading;
    public final boolean isEnabled;
    public final nb.l_2 onItemClick;
    public final nb.l_2 onItemLongClick;
    public final nb.a_2 onFocus;
    public final nb.a_2 onKeyEvent;
    /**
     * onFocus through onDismiss are seven callbacks of one type in a row. Their order must mirror
     * the target's parameter list because the compiler cannot catch a swap.
     */
    public final nb.a_2 onClick;
    public final nb.a_2 onLongClick;
    public final nb.a_2 onBack;
    public final nb.a_2 onPlay;
    public final nb.a_2 onDismiss;
    public final nb.l_2 onFocusChanged;
    public final nb.l_2 onScroll;
    public final nb.s_2 contentProvider;
    public final androidx.compose.ui.h_2 modifier;
    public final int width;
    public final int height;
    public final int padding;
    public final int spacing;

    public DaltaLinContentsListContent(domain.CategoryDomain category, int sectionIndex, int itemCount, int rowIndex, java.lang.String title, java.util.List items, FocusRequester focusRequester, boolean isFocused, int focusedIndex, boolean isLoading, boolean isEnabled, nb.l_2 onItemClick, nb.l_2 onItemLongClick, nb.a_2 onFocus, nb.a_2 onKeyEvent, nb.a_2 onClick, nb.a_2 onLongClick, nb.a_2 onBack, nb.a_2 onPlay, nb.a_2 onDismiss, nb.l_2 onFocusChanged, nb.l_2 onScroll, nb.s_2 contentProvider, androidx.compose.ui.h_2 modifier, int width, int height, int padding, int spacing) {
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

    @Override
    public final Object k(Object obj, Object obj2) {
        // The two runtime arguments follow the captured values; obj2 must be an Integer or null.
        return DaltaLinContentsListKt.DaltaLinContentsList(this.category, this.sectionIndex, this.itemCount, this.rowIndex, this.title, this.items, this.focusRequester, this.isFocused, this.focusedIndex, this.isLoading, this.isEnabled, this.onItemClick, this.onItemLongClick, this.onFocus, this.onKeyEvent, this.onClick, this.onLongClick, this.onBack, this.onPlay, this.onDismiss, this.onFocusChanged, this.onScroll, this.contentProvider, this.modifier, this.width, this.height, this.padding, this.spacing, (androidx.compose.runtime.i_2) obj, (Integer) obj2);
    }
}
