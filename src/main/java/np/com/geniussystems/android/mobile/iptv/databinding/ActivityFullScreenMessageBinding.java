package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Binding for the full screen message layout.
 */
public final class ActivityFullScreenMessageBinding implements ViewBinding {
    private final LinearLayout root;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final TextView titleText;
    public final TextView messageText;

    private ActivityFullScreenMessageBinding(@NonNull LinearLayout root, @NonNull Button primaryButton,
            @NonNull Button secondaryButton, @NonNull TextView titleText, @NonNull TextView messageText) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.messageText = messageText;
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
    public static @NonNull ActivityFullScreenMessageBinding bind(@NonNull View rootView) {
        // Views are checked in field order: primary button, secondary button, title, message; the
        // first missing one sets id and ends the search.
        int id;
        missingId: {
            Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.full_screen_message_primary_button);
            if (primaryButton != null) {
                Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.full_screen_message_secondary_button);
                if (secondaryButton != null) {
                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.full_screen_message_title);
                    if (titleText != null) {
                        TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, R.id.full_screen_message_text);
                        if (messageText != null) {
                            // Reached only when all four children were found; the root must be a
                            // LinearLayout or the cast throws.
                            return new ActivityFullScreenMessageBinding((LinearLayout) rootView, primaryButton, secondaryButton, titleText, messageText);
                        }

                        id = R.id.full_screen_message_text;
                    } else {
                        id = R.id.full_screen_message_title;
                    }
                } else {
                    id = R.id.full_screen_message_secondary_button;
                }
            } else {
                // Each branch records only the id that failed; later views are not looked up once
                // one is missing.
                id = R.id.full_screen_message_primary_button;
            }
        }

        // Example message: "Missing required view with ID: <package>:id/full_screen_message_title"
        // when only the title is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the full screen message layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityFullScreenMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so layout params on the layout root are dropped.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the full screen message layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityFullScreenMessageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the returned view the layout root, not the parent,
        // which bind needs.
        View root = inflater.inflate(R.layout.activity_full_screen_message, parent, false);
        if (attachToParent) {
            // Throws if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return ActivityFullScreenMessageBinding.bind(root);
    }

}
