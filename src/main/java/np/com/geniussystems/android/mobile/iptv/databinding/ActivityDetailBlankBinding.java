package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.R;

/** Binding for the blank detail layout with a progress bar. */
public final class ActivityDetailBlankBinding implements ViewBinding {
    private final FrameLayout root;
    public final ProgressBar progress;

    private ActivityDetailBlankBinding(@NonNull FrameLayout root, @NonNull ProgressBar progress) {
        this.root = root;
        this.progress = progress;
    }

    /** Returns the root view. */
    @Override
    public @NonNull FrameLayout getRoot() {
        return this.root;
    }


    /**
     * Creates a binding for an already inflated layout root.
     *
     * @throws NullPointerException if a required child view is missing.
     */
    public static @NonNull ActivityDetailBlankBinding bind(@NonNull View rootView) {
        // id is set only when the progress bar is missing; finding it returns from inside the
        // block.
        int id;
        missingId: {
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.detail_blank_progress);
            if (progress != null) {
                // The cast runs after the lookup, so a missing progress bar is reported before a
                // wrong root type.
                return new ActivityDetailBlankBinding((FrameLayout) rootView, progress);
            }
            id = R.id.detail_blank_progress;
        }

        // Produces a name such as "<package>:id/detail_blank_progress"; an id without a resource
        // entry makes getResourceName throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the blank detail layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityDetailBlankBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the layout root gets no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the blank detail layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityDetailBlankBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_detail_blank, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return ActivityDetailBlankBinding.bind(root);
    }

}
