package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.RelativeLayout;

/**
 * Class used to reference layout views in code.
 */
public final class CardviewNotificationBinding implements ViewBinding {
    private RelativeLayout root;

    /**
     * The covariant return type lets callers use the RelativeLayout without a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
