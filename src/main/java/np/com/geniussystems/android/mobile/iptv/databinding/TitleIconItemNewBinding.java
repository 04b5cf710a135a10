package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

/**
 * Exposes only the CardView root; no child views are bound.
 */
public final class TitleIconItemNewBinding implements a_2 {
    @NonNull
    private CardView root;

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }
}
