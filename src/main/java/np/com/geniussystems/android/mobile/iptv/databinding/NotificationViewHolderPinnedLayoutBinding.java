package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import androidx.annotation.NonNull;

import com.np.androidTV.ui.notification.NotificationPanelPinnedItemView;

/**
 * Exposes only the layout root, typed as NotificationPanelPinnedItemView; no child views are
 * bound.
 */
public final class NotificationViewHolderPinnedLayoutBinding implements a_2 {
    @NonNull
    private NotificationPanelPinnedItemView root;

    @Override
    @NonNull
    public NotificationPanelPinnedItemView getRoot() {
        return root;
    }
}
