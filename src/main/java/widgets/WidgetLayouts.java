package widgets;

/** Layouts of the leanback card widgets. */
public final class WidgetLayouts {
    private WidgetLayouts() {
    }

    public static final int image_card_title = androidx.leanback.R.layout.lb_image_card_view_themed_title;
}
