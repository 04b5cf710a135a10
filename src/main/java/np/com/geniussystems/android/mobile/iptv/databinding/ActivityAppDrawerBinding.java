package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.FrameLayout;

/**
 * Binding for the app drawer layout; it only holds the root view.
 */
public final class ActivityAppDrawerBinding implements ViewBinding {
    private FrameLayout root;

    /** Returns the root view. */
    @Override
    public FrameLayout getRoot() {
        // Declared as FrameLayout, so callers get the layout type without casting.
        return this.root;
    }
}
