package widgets;

/** Theme attributes of the leanback card widgets. */
public final class WidgetAttrs {
    private WidgetAttrs() {
    }

    public static final int imageCardViewStyle = androidx.leanback.R.attr.imageCardViewStyle;
}
