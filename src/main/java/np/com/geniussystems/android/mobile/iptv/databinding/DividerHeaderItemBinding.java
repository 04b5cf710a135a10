package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.FrameLayout;

/**
 * Class used to reference layout views in code.
 */
public final class DividerHeaderItemBinding implements ViewBinding {
    private FrameLayout root;

    /**
     * The covariant return type lets callers use the FrameLayout without a cast.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
