package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.FrameLayout;

/**
 * Binding for the buy-loading detail layout; it only holds the root view.
 */
public final class ActivityDetailBuyLoadingBinding implements ViewBinding {
    private FrameLayout root;

    /** Returns the root view. */
    @Override
    public FrameLayout getRoot() {
        // Returns the FrameLayout type directly, so callers need no cast.
        return this.root;
    }
}
