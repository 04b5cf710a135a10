package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.LinearLayout;

/**
 * Binding for the notification content layout; it only holds the root view.
 */
public final class ActivityNotificationContentBinding implements ViewBinding {
    private LinearLayout root;

    /** Returns the root view. */
    @Override
    public LinearLayout getRoot() {
        // Returns LinearLayout directly, so callers need no cast.
        return this.root;
    }
}
