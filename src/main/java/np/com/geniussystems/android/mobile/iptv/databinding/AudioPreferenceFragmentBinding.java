package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import np.com.geniussystems.android.mobile.iptv.AppResources;

/**
 * Class used to reference layout views in code.
 */
public final class AudioPreferenceFragmentBinding implements ViewBinding {
    /**
     * Holds the views of audio_preference_fragment. Here container and root are the same CardView
     * object.
     */
    private final CardView root;

    public final CardView container;

    public final RecyclerView list;

    private AudioPreferenceFragmentBinding(CardView root, CardView container, RecyclerView list) {
        this.root = root;
        this.container = container;
        this.list = list;
    }

    @Override
    public CardView getRoot() {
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
    public static AudioPreferenceFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the inflated view as the result while
        // still getting layout params from parent.
        View root = inflater.inflate(AppResources.layout.audio_preference_fragment, parent, false);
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
    public static AudioPreferenceFragmentBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            // container is the root itself, not a looked-up child, so it can never be missing. It
            // throws ClassCastException if the root is not a CardView.
            CardView container = (CardView) rootView;
            // The list is the only required child, so audioList is the only id this method can
            // report.
            id = AppResources.ViewIds.audioList;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            return new AudioPreferenceFragmentBinding((CardView) rootView, container, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
