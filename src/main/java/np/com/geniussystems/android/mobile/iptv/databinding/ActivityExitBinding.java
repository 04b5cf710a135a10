package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import android.widget.RelativeLayout;

/**
 * Binding for the exit layout; it only holds the root view.
 */
public final class ActivityExitBinding implements a_2 {
    private RelativeLayout root;

    /** Returns the root view. */
    @Override
    public RelativeLayout getRoot() {
        // The override returns RelativeLayout, so callers need no cast.
        return this.root;
    }
}
