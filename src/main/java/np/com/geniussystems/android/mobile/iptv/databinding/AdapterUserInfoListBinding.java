package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import np.com.geniussystems.android.mobile.iptv.AppResources;

/**
 * Class used to reference layout views in code.
 */
public final class AdapterUserInfoListBinding implements ViewBinding {
    /**
     * Holds the label and value views of adapter_user_info_list. Both are required, so neither
     * field is ever null.
     */
    private final LinearLayoutCompat root;

    public final TextView label;

    public final TextView value;

    private AdapterUserInfoListBinding(LinearLayoutCompat root, TextView label, TextView value) {
        this.root = root;
        this.label = label;
        this.value = value;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * Inflates the binding layout.
     *
     * @param inflater The layout inflater.
     * @param parent The parent viewgroup.
     * @param attachToParent If the inflated view should be attached to the parent viewgroup.
     * @return Inflated binding.
     */
    public static AdapterUserInfoListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the inflated view as the result while
        // still getting layout params from parent.
        View root = inflater.inflate(AppResources.layout.adapter_user_info_list, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the layout's views from the root.
     *
     * @param rootView The root layout.
     * @return Bound views.
     */
    public static AdapterUserInfoListBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            // The label is checked first. If it is missing, its id is the one reported, even when
            // the next view is missing too.
            id = AppResources.ViewIds.label;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            id = AppResources.ViewIds.value;
            TextView value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            // Throws ClassCastException unless the layout root is a LinearLayoutCompat.
            return new AdapterUserInfoListBinding((LinearLayoutCompat) rootView, label, value);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
