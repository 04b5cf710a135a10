package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import np.com.geniussystems.android.mobile.iptv.R;

/** Binding for the notification view layout. */
public final class ActivityNotificationViewBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final ImageView icon;
    public final TextView titleText;
    public final TextView messageText;

    /**
     * Callers pass only non-null views found by bind; the constructor itself does no checks.
     */
    private ActivityNotificationViewBinding(@NonNull ConstraintLayout root, @NonNull Button primaryButton,
            @NonNull Button secondaryButton, @NonNull ImageView icon, @NonNull TextView titleText, @NonNull TextView messageText) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.icon = icon;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    /** Returns the root view. */
    @Override
    public @NonNull ConstraintLayout getRoot() {
        return this.root;
    }


    /**
     * Creates a binding for an already inflated layout root.
     *
     * @throws NullPointerException if a required child view is missing.
     */
    public static @NonNull ActivityNotificationViewBinding bind(@NonNull View rootView) {
        // Checks run in order primary button, secondary button, icon, title, message; only the
        // first missing view is reported.
        int id;
        missingId: {
            Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.notification_primary_button);
            if (primaryButton != null) {
                Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.notification_secondary_button);
                if (secondaryButton != null) {
                    // A view with this id that is not an ImageView makes the cast throw
                    // ClassCastException.
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.notification_icon);
                    if (icon != null) {
                        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.notification_title);
                        if (titleText != null) {
                            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, R.id.notification_message);
                            if (messageText != null) {
                                // The root must be a ConstraintLayout; that cast is checked only
                                // after all five children are found.
                                return new ActivityNotificationViewBinding((ConstraintLayout) rootView, primaryButton, secondaryButton, icon, titleText, messageText);
                            }

                            id = R.id.notification_message;
                        } else {
                            id = R.id.notification_title;
                        }
                    } else {
                        id = R.id.notification_icon;
                    }
                } else {
                    id = R.id.notification_secondary_button;
                }
            } else {
                id = R.id.notification_primary_button;
            }
        }

        // With the icon absent the message reads "Missing required view with ID:
        // <package>:id/notification_icon".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the notification view layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityNotificationViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the notification view layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityNotificationViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so inflate returns the inflated root; parent still provides
        // layout params.
        View root = inflater.inflate(R.layout.activity_notification_view, parent, false);
        if (attachToParent) {
            // NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return ActivityNotificationViewBinding.bind(root);
    }

}
