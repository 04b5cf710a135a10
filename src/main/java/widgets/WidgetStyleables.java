package widgets;

/** The leanback image card's styleable: the info area's parts (title bit 0x01, badge bit 0x08) and background. */
public final class WidgetStyleables {
    private WidgetStyleables() {
    }

    public static final int[] lbImageCardView = androidx.leanback.R.styleable.lbImageCardView;
    public static final int lbImageCardView_infoVisibility = androidx.leanback.R.styleable.lbImageCardView_lbImageCardViewType;
    public static final int lbImageCardView_infoAreaBackground = androidx.leanback.R.styleable.lbImageCardView_infoAreaBackground;
}
