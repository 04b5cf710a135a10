package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Class used to reference layout views in code.
 */
public final class ChannelDetailActivityBinding implements ViewBinding {
    private ConstraintLayout root;

    /**
     * The covariant return type lets callers use the ConstraintLayout without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
