package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.FrameLayout;

/**
 * Binding for the movies detail layout; it only holds the root view.
 */
public final class ActivityMoviesDetailBinding implements ViewBinding {
    private FrameLayout root;

    /** Returns the root view. */
    @Override
    public FrameLayout getRoot() {
        // The override returns FrameLayout, so callers need no cast.
        return this.root;
    }
}
