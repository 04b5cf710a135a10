package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.RelativeLayout;

/**
 * Binding for the launcher selector settings layout; it only holds the root view.
 */
public final class ActivityLauncherSeletorSettingsBinding implements ViewBinding {
    private RelativeLayout root;

    /** Returns the root view. */
    @Override
    public RelativeLayout getRoot() {
        // Returns RelativeLayout directly, so callers can use it without casting.
        return this.root;
    }
}
