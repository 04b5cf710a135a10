package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.RelativeLayout;

/**
 * Binding for the exit layout; it only holds the root view.
 */
public final class ActivityExitBinding implements ViewBinding {
    private RelativeLayout root;

    /** Returns the root view. */
    @Override
    public RelativeLayout getRoot() {
        // The override returns RelativeLayout, so callers need no cast.
        return this.root;
    }
}
