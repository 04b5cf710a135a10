package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Binding for the detail example layout.
 */
public final class ActivityDetailExampleBinding implements ViewBinding {
    private final FrameLayout root;
    public final FrameLayout frame;

    private ActivityDetailExampleBinding(@NonNull FrameLayout root, @NonNull FrameLayout frame) {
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
    public static @NonNull ActivityDetailExampleBinding bind(@NonNull View rootView) {
        // The annotation does not stop null at runtime; this check makes the failure name the
        // argument.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // frame and root are the same FrameLayout instance; binding fails only if the root has
        // another type.
        FrameLayout frame = (FrameLayout) rootView;
        return new ActivityDetailExampleBinding((FrameLayout) rootView, frame);
    }

    /**
     * Inflates the detail example layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityDetailExampleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the detail example layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityDetailExampleBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied separately below, so inflation itself never adds the view to
        // parent.
        View root = inflater.inflate(R.layout.activity_detail_example, parent, false);
        if (attachToParent) {
            // This call fails if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return ActivityDetailExampleBinding.bind(root);
    }

}
