package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.com.geniussystems.android.mobile.iptv.AppResources;

/**
 * Class used to reference layout views in code.
 */
public final class FragmentChannelDetailBinding implements ViewBinding {
    /**
     * Holds the header, list and title views of fragment_channel_detail. All three are required,
     * so no field is ever null.
     */
    private final LinearLayout root;

    public final LinearLayout header;

    public final RecyclerView list;

    public final TextView title;

    private FragmentChannelDetailBinding(LinearLayout root, LinearLayout header, RecyclerView list, TextView title) {
        this.root = root;
        this.header = header;
        this.list = list;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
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
    public static FragmentChannelDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the inflated view as the result while
        // still getting layout params from parent.
        View root = inflater.inflate(AppResources.layout.fragment_channel_detail, parent, false);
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
    public static FragmentChannelDetailBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            // The lookup order is header, detailList, title. The error names only the first one
            // missing.
            id = AppResources.ViewIds.header;
            LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            id = AppResources.ViewIds.detailList;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            id = AppResources.ViewIds.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Throws ClassCastException unless the layout root is a LinearLayout.
            return new FragmentChannelDetailBinding((LinearLayout) rootView, header, list, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
