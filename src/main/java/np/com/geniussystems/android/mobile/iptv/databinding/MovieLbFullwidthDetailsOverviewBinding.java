package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Exposes only the layout root; no child views are bound.
 */
public final class MovieLbFullwidthDetailsOverviewBinding implements a_2 {
    @NonNull
    private FrameLayout root;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
