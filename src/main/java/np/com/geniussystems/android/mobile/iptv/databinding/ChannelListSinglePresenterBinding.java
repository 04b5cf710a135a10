package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.LinearLayout;

/**
 * Class used to reference layout views in code.
 */
public final class ChannelListSinglePresenterBinding implements ViewBinding {
    private LinearLayout root;

    /**
     * The covariant return type lets callers use the LinearLayout without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
