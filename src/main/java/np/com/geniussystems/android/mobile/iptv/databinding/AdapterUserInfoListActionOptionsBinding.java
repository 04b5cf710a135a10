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
public final class AdapterUserInfoListActionOptionsBinding implements ViewBinding {
    /**
     * Holds the views of adapter_user_info_list_action_options. Every field is set once in the
     * private constructor, so a binding only exists once all its views were found.
     */
    private final LinearLayoutCompat root;

    public final TextView text;

    private AdapterUserInfoListActionOptionsBinding(LinearLayoutCompat root, TextView text) {
        this.root = root;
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
    public static AdapterUserInfoListActionOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets parent supply the layout params. The
        // inflated view still comes back as the result; attaching here would return parent
        // instead.
        View root = inflater.inflate(AppResources.layout.adapter_user_info_list_action_options, parent, false);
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
    public static AdapterUserInfoListActionOptionsBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            id = AppResources.ViewIds.text;
            TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the layout root is a LinearLayoutCompat.
            return new AdapterUserInfoListActionOptionsBinding((LinearLayoutCompat) rootView, text);
        }
        // The resource name, not the raw int, goes into the message so the failing layout entry
        // can be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
