package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.R;

/** Binding for the custom alert dialog layout. */
public final class ActivityMyAlertDialogBinding implements ViewBinding {
    private final LinearLayout root;

    private ActivityMyAlertDialogBinding(@NonNull LinearLayout root) {
        this.root = root;
    }

    /** Returns the root view. */
    @Override
    public @NonNull LinearLayout getRoot() {
        return this.root;
    }


    /**
     * Creates a binding for an already inflated layout root.
     */
    public static @NonNull ActivityMyAlertDialogBinding bind(@NonNull View rootView) {
        // Explicit check because @NonNull does not guard at runtime; the message names the
        // argument.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No children are required; only a root that is not a LinearLayout makes binding fail.
        return new ActivityMyAlertDialogBinding((LinearLayout) rootView);
    }

    /**
     * Inflates the custom alert dialog layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityMyAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout params from the layout file are not applied.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the custom alert dialog layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityMyAlertDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the layout root; parent only sizes it.
        View root = inflater.inflate(R.layout.activity_my_alert_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ActivityMyAlertDialogBinding.bind(root);
    }

}
