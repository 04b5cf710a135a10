/*
 * Minimal ViewBinding whose getRoot returns the private root field, typed as
 * NotificationPanelRemoveableItemView. It has no inflate or bind factory, so it exposes only the
 * ViewBinding contract.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;

import np.com.androidtv.ui.notification.NotificationPanelRemoveableItemView;

public final class NotificationViewHolderDismissableLayoutBinding implements ViewBinding {
    @NonNull
    private NotificationPanelRemoveableItemView root;

    @Override
    @NonNull
    public NotificationPanelRemoveableItemView getRoot() {
        return root;
    }
}
