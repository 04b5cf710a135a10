package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.R;

/** Binding for the customize channel layout. */
public final class ActivityCustomizeChannelBinding implements ViewBinding {
    private final LinearLayout root;
    public final FrameLayout frame;
    public final LinearLayout panel;

    private ActivityCustomizeChannelBinding(@NonNull LinearLayout root, @NonNull FrameLayout frame, @NonNull LinearLayout panel) {
        this.root = root;
        this.frame = frame;
        this.panel = panel;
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
    public static @NonNull ActivityCustomizeChannelBinding bind(@NonNull View rootView) {
        // Lookups set id to the first missing view and fall out of the labelled block to the
        // throw; success returns from inside it.
        int id;
        missingId: {
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.customize_channel_frame);
            if (frame != null) {
                // panel is the root view itself rather than a looked-up child.
                LinearLayout panel = (LinearLayout) rootView;
                return new ActivityCustomizeChannelBinding((LinearLayout) rootView, frame, panel);
            }
            id = R.id.customize_channel_frame;
        }

        // Turns the numeric id into a readable name, e.g. "<package>:id/customize_channel_frame",
        // for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the customize channel layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityCustomizeChannelBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_* attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the customize channel layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityCustomizeChannelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_customize_channel, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws.
            parent.addView(root);
        }
        return ActivityCustomizeChannelBinding.bind(root);
    }

}
