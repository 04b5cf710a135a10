package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Class used to reference layout views in code.
 */
public final class AdsImageSliderLayoutItemBinding implements ViewBinding {
    private SimpleDraweeView root;

    /**
     * The covariant return type lets callers use the SimpleDraweeView without a cast.
     */
    @Override
    public SimpleDraweeView getRoot() {
        return root;
    }
}
