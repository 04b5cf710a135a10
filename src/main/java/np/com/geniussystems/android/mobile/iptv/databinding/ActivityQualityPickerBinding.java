package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Binding for the quality picker layout.
 */
public final class ActivityQualityPickerBinding implements ViewBinding {
    private final LinearLayout root;
    public final LinearLayout list;

    private ActivityQualityPickerBinding(@NonNull LinearLayout root, @NonNull LinearLayout list) {
        this.root = root;
        this.list = list;
    }

    /** Returns the root view. */
    @Override
    public @NonNull LinearLayout getRoot() {
        return this.root;
    }


    /**
     * Creates a binding for an already inflated layout root.
     *
     * @throws NullPointerException if a required child view is missing.
     */
    public static @NonNull ActivityQualityPickerBinding bind(@NonNull View rootView) {
        // id is assigned only when the list lookup returns null; otherwise the block returns the
        // binding.
        int id;
        missingId: {
            LinearLayout list = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.quality_picker_list);
            if (list != null) {
                // The list is a LinearLayout child, separate from the root; both casts throw
                // ClassCastException on another view type.
                return new ActivityQualityPickerBinding((LinearLayout) rootView, list);
            }
            id = R.id.quality_picker_list;
        }

        // Produces "<package>:id/quality_picker_list" for the message when the list is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the quality picker layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityQualityPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout params on the root element are not applied.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the quality picker layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityQualityPickerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached so bind receives the layout root, not parent.
        View root = inflater.inflate(R.layout.activity_quality_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ActivityQualityPickerBinding.bind(root);
    }

}
