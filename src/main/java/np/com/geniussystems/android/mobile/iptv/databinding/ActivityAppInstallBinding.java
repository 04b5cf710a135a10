package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Binding for the app install layout.
 */
public final class ActivityAppInstallBinding implements ViewBinding {
    private final FrameLayout root;
    public final FrameLayout frame;

    private ActivityAppInstallBinding(@NonNull FrameLayout root, @NonNull FrameLayout frame) {
        this.root = root;
        this.frame = frame;
    }

    /** Returns the root view. */
    @Override
    public @NonNull FrameLayout getRoot() {
        return this.root;
    }


    /**
     * Creates a binding for an already inflated layout root.
     */
    public static @NonNull ActivityAppInstallBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime, so a null root is rejected here with a named
        // exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // frame is the root view itself, not a child; a root that is not a FrameLayout throws
        // ClassCastException.
        FrameLayout frame = (FrameLayout) rootView;
        return new ActivityAppInstallBinding((FrameLayout) rootView, frame);
    }

    /**
     * Inflates the app install layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityAppInstallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the app install layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityAppInstallBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation; parent only supplies layout params, and attaching
        // happens below.
        View root = inflater.inflate(R.layout.activity_app_install, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return ActivityAppInstallBinding.bind(root);
    }

}
