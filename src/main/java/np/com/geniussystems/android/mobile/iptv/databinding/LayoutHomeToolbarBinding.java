/*
 * Wraps an already inflated toolbar layout whose root is a LinearLayout and gives typed access to
 * its three TextViews. It has no inflate methods, so callers can only build it through bind on a
 * view they already hold. bind looks each child up by an id from AppResources.ViewIds, and the
 * private constructor only stores what bind found.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.AppResources;

/**
 * Binding for the home's toolbar (an included layout): the unread notification count (which opens
 * the notifications), the account entry and the settings entry.
 */
public final class LayoutHomeToolbarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView notificationCount;

    @NonNull
    public final TextView settingsButton;

    @NonNull
    public final TextView userInfoButton;

    private LayoutHomeToolbarBinding(@NonNull LinearLayout rootView, @NonNull TextView notificationCount,
            @NonNull TextView settingsButton, @NonNull TextView userInfoButton) {
        this.root = rootView;
        this.notificationCount = notificationCount;
        this.settingsButton = settingsButton;
        this.userInfoButton = userInfoButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutHomeToolbarBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so when a lookup fails and the block is left, it
        // names the view that was missing. With notificationCount present but settingsButton
        // absent, the message names settingsButton, and userInfoButton is never searched.
        int id;
        missingId: {
            id = AppResources.ViewIds.notificationCount;
            TextView notificationCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (notificationCount == null) {
                break missingId;
            }

            id = AppResources.ViewIds.settingsButton;
            TextView settingsButton = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }

            id = AppResources.ViewIds.userInfoButton;
            TextView userInfoButton = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (userInfoButton == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if rootView is not a LinearLayout.
            return new LayoutHomeToolbarBinding((LinearLayout) rootView, notificationCount, settingsButton, userInfoButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
