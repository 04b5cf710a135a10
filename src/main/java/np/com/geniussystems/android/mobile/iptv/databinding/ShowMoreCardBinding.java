package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Exposes only the root as a plain View; no child views are bound.
 */
public final class ShowMoreCardBinding implements a_2 {
    @NonNull
    private View root;

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
