package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import np.com.geniussystems.android.mobile.iptv.AppResources;

/**
 * Class used to reference layout views in code.
 */
public final class FragmentCustomizeChannelBinding implements ViewBinding {
    /**
     * Holds the views of fragment_customize_channel. Here container is the same LinearLayout
     * object as root.
     */
    private final LinearLayout root;

    public final LinearLayout header;

    public final ProgressBar progress;

    public final LinearLayout container;

    public final RecyclerView list;

    private FragmentCustomizeChannelBinding(LinearLayout root, LinearLayout header, ProgressBar progress, LinearLayout container, RecyclerView list) {
        this.root = root;
        this.header = header;
        this.progress = progress;
        this.container = container;
        this.list = list;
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
    public static FragmentCustomizeChannelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the inflated view as the result while
        // still getting layout params from parent.
        View root = inflater.inflate(AppResources.layout.fragment_customize_channel, parent, false);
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
    public static FragmentCustomizeChannelBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            // The lookup order is header, progress, channelList. The error names only the first
            // one missing.
            id = AppResources.ViewIds.header;
            LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            id = AppResources.ViewIds.progress;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            // container is the root itself, not a looked-up child, so it is never reported missing
            // and no id is set for it.
            LinearLayout container = (LinearLayout) rootView;
            id = AppResources.ViewIds.channelList;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // Throws ClassCastException unless the layout root is a LinearLayout.
            return new FragmentCustomizeChannelBinding((LinearLayout) rootView, header, progress, container,
                    list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
