package common;

import np.com.geniussystems.android.mobile.iptv.R;

/** Styles of the card views. */
public final class CardStyles {
    private CardStyles() {
    }

    public static final int defaultStyle = R.style.card_default;
}
