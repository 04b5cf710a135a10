package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import android.widget.FrameLayout;

/**
 * Binding for the buy-loading detail layout; it only holds the root view.
 */
public final class ActivityDetailBuyLoadingBinding implements a_2 {
    private FrameLayout root;

    /** Returns the root view. */
    @Override
    public FrameLayout getRoot() {
        // Returns the FrameLayout type directly, so callers need no cast.
        return this.root;
    }
}
