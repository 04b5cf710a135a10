package widgets;

/** Styles of the leanback card widgets. */
public final class WidgetStyles {
    private WidgetStyles() {
    }

    public static final int image_card_view = androidx.leanback.R.style.Widget_Leanback_ImageCardView;
}
