package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import androidx.annotation.NonNull;

import np.com.androidtv.ui.notification.NotificationPanelRemoveableItemView;

/**
 * Exposes only the layout root, typed as NotificationPanelRemoveableItemView; no child views are
 * bound.
 */
public final class NotificationViewHolderDismissableLayoutBinding implements a_2 {
    @NonNull
    private NotificationPanelRemoveableItemView root;

    @Override
    @NonNull
    public NotificationPanelRemoveableItemView getRoot() {
        return root;
    }
}
