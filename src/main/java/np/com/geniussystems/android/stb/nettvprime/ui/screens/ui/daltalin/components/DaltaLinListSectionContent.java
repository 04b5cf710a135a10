package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

/**
 * Same fields as DaltaLinContentsListSectionContent, but it calls DaltaLinListSection instead. The
 * constructor arguments are identical, so picking the wrong class still compiles.
 */
public final class DaltaLinListSectionContent implements nb.p_2 {
    public final java.util.List sections;
    public final java.util.List titles;
    /**
     * Copied as a primitive, so moving the selection needs a new instance.
     */
    public final int selectedIndex;
    public final boolean isFocused;
    public final boolean isEnabled;
    public final nb.l_2 onItemClick;
    public final nb.a_2 onFocus;
    public final nb.a_2 onKeyEvent;
    public final nb.a_2 onClick;
    public final nb.a_2 onLongClick;
    public final nb.a_2 onBack;
    public final nb.l_2 onScroll;
    public final nb.s_2 contentProvider;
    public final androidx.compose.ui.h_2 modifier;
    public final int width;
    public final int height;
    public final int spacing;

    public DaltaLinListSectionContent(java.util.List sections, java.util.List titles, int selectedIndex, boolean isFocused, boolean isEnabled, nb.l_2 onItemClick, nb.a_2 onFocus, nb.a_2 onKeyEvent, nb.a_2 onClick, nb.a_2 onLongClick, nb.a_2 onBack, nb.l_2 onScroll, nb.s_2 contentProvider, androidx.compose.ui.h_2 modifier, int width, int height, int spacing) {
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

    @Override
    public final Object k(Object obj, Object obj2) {
        // width, height and spacing are ints passed by position after the callbacks; keep that
        // order.
        return DaltaLinContentsListKt.DaltaLinListSection(this.sections, this.titles, this.selectedIndex, this.isFocused, this.isEnabled, this.onItemClick, this.onFocus, this.onKeyEvent, this.onClick, this.onLongClick, this.onBack, this.onScroll, this.contentProvider, this.modifier, this.width, this.height, this.spacing, (androidx.compose.runtime.i_2) obj, (Integer) obj2);
    }
}
