package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

/**
 * Field for field the same as DaltaLinListSectionContent, but it forwards to
 * DaltaLinContentsListSection. Choosing the wrong class compiles and calls the other function.
 */
public final class DaltaLinContentsListSectionContent implements nb.p_2 {
    public final java.util.List sections;
    public final java.util.List titles;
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
    /**
     * Kept as given, so the call always uses the provider passed to the constructor.
     */
    public final nb.s_2 contentProvider;
    public final androidx.compose.ui.h_2 modifier;
    public final int width;
    public final int height;
    public final int spacing;

    public DaltaLinContentsListSectionContent(java.util.List sections, java.util.List titles, int selectedIndex, boolean isFocused, boolean isEnabled, nb.l_2 onItemClick, nb.a_2 onFocus, nb.a_2 onKeyEvent, nb.a_2 onClick, nb.a_2 onLongClick, nb.a_2 onBack, nb.l_2 onScroll, nb.s_2 contentProvider, androidx.compose.ui.h_2 modifier, int width, int height, int spacing) {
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
        // Both runtime arguments are cast before forwarding, so a wrong type fails here with
        // ClassCastException.
        return DaltaLinContentsListKt.DaltaLinContentsListSection(this.sections, this.titles, this.selectedIndex, this.isFocused, this.isEnabled, this.onItemClick, this.onFocus, this.onKeyEvent, this.onClick, this.onLongClick, this.onBack, this.onScroll, this.contentProvider, this.modifier, this.width, this.height, this.spacing, (androidx.compose.runtime.i_2) obj, (Integer) obj2);
    }
}
