/*
 * Minimal ViewBinding whose getRoot returns the private root field, typed as
 * NotificationPanelPinnedItemView. It has no inflate or bind factory, only the ViewBinding
 * contract.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;

import com.np.androidTV.ui.notification.NotificationPanelPinnedItemView;

public final class NotificationViewHolderPinnedLayoutBinding implements ViewBinding {
    @NonNull
    private NotificationPanelPinnedItemView root;

    @Override
    @NonNull
    public NotificationPanelPinnedItemView getRoot() {
        return root;
    }
}
