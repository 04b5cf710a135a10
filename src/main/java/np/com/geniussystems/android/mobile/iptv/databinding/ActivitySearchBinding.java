package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

/**
 * Binding for the search layout; it only holds the root view.
 */
public final class ActivitySearchBinding implements ViewBinding {
    private View root;

    /** Returns the root view. */
    @Override
    public View getRoot() {
        // Typed as plain View, so callers must cast for layout-specific calls.
        return this.root;
    }
}
