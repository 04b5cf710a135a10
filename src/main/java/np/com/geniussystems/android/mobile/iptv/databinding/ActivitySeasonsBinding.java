package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

import np.com.geniussystems.android.mobile.iptv.R;

/** Binding for the seasons layout. */
public final class ActivitySeasonsBinding implements ViewBinding {
    private final FrameLayout root;
    public final SimpleDraweeView image;

    private ActivitySeasonsBinding(@NonNull FrameLayout root, @NonNull SimpleDraweeView image) {
        this.root = root;
        this.image = image;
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
    public static @NonNull ActivitySeasonsBinding bind(@NonNull View rootView) {
        // Only seasons_image is required; a null lookup sets id and drops to the throw.
        int id;
        missingId: {
            // The child must be a SimpleDraweeView from the Fresco library, or this cast throws.
            SimpleDraweeView image = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, R.id.seasons_image);
            if (image != null) {
                return new ActivitySeasonsBinding((FrameLayout) rootView, image);
            }
            id = R.id.seasons_image;
        }

        // Gives "<package>:id/seasons_image" in the message when the image view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the seasons layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivitySeasonsBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent: root layout params are not generated from the layout file.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the seasons layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivitySeasonsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind gets the layout root; parent, if given, only provides layout
        // params.
        View root = inflater.inflate(R.layout.activity_seasons, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return ActivitySeasonsBinding.bind(root);
    }

}
