package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.FrameLayout;

/**
 * Binding for the accessibility guided steps layout; it only holds the root view.
 */
public final class AccessibilityGuidedStepsBinding implements ViewBinding {
    private FrameLayout root;

    /** Returns the root view. */
    @Override
    public FrameLayout getRoot() {
        // The override returns the concrete FrameLayout type, so callers need no cast.
        return this.root;
    }
}
