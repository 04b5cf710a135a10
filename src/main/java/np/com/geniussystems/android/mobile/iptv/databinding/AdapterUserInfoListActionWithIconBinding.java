package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import np.com.geniussystems.android.mobile.iptv.AppResources;

/**
 * Class used to reference layout views in code.
 */
public final class AdapterUserInfoListActionWithIconBinding implements ViewBinding {
    /**
     * Holds the icon and text views of adapter_user_info_list_action_with_icon. Both are required,
     * so neither field is ever null.
     */
    private final LinearLayoutCompat root;

    public final ImageView icon;

    public final TextView text;

    private AdapterUserInfoListActionWithIconBinding(LinearLayoutCompat root, ImageView icon, TextView text) {
        this.root = root;
        this.icon = icon;
        this.text = text;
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
    public static AdapterUserInfoListActionWithIconBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the inflated view as the result while
        // still getting layout params from parent.
        View root = inflater.inflate(AppResources.layout.adapter_user_info_list_action_with_icon, parent, false);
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
    public static AdapterUserInfoListActionWithIconBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            // Lookups run in field order. If both views are missing, only the icon id is reported.
            id = AppResources.ViewIds.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.text;
            TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // Throws ClassCastException unless the layout root is a LinearLayoutCompat.
            return new AdapterUserInfoListActionWithIconBinding((LinearLayoutCompat) rootView, icon, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
