package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import android.widget.LinearLayout;

/** Binding for the play-directly layout; it only holds the root view. */
public final class ActivityPlayDirectlyBinding implements a_2 {
    private LinearLayout root;

    /** Returns the root view. */
    @Override
    public LinearLayout getRoot() {
        // The override returns LinearLayout, so callers need no cast.
        return this.root;
    }
}
