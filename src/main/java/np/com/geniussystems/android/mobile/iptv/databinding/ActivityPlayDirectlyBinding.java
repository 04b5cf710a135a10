package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.LinearLayout;

/** Binding for the play-directly layout; it only holds the root view. */
public final class ActivityPlayDirectlyBinding implements ViewBinding {
    private LinearLayout root;

    /** Returns the root view. */
    @Override
    public LinearLayout getRoot() {
        // The override returns LinearLayout, so callers need no cast.
        return this.root;
    }
}
