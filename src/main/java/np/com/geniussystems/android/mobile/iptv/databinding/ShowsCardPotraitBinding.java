package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Exposes only the ConstraintLayout root; no child views are bound.
 */
public final class ShowsCardPotraitBinding implements a_2 {
    @NonNull
    private ConstraintLayout root;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
