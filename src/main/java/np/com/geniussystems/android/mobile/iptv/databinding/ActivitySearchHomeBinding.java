package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.R;

/** Binding for the search home layout. */
public final class ActivitySearchHomeBinding implements ViewBinding {
    private final View root;

    private ActivitySearchHomeBinding(@NonNull View root) {
        this.root = root;
    }

    /** Returns the root view. */
    @Override
    public @NonNull View getRoot() {
        return this.root;
    }


    /**
     * Creates a binding for an already inflated layout root.
     */
    public static @NonNull ActivitySearchHomeBinding bind(@NonNull View rootView) {
        // @NonNull does not reject null at runtime; this check does, naming the argument.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any view type is accepted as root; there are no casts or children to fail.
        return new ActivitySearchHomeBinding(rootView);
    }

    /**
     * Inflates the search home layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivitySearchHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the search home layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivitySearchHomeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation keeps the returned view the layout root.
        View root = inflater.inflate(R.layout.activity_search_home, parent, false);
        if (attachToParent) {
            // Throws if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return ActivitySearchHomeBinding.bind(root);
    }

}
