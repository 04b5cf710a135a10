package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * Exposes only the LinearLayout root; no child views are bound.
 */
public final class SessionListPresenterBinding implements a_2 {
    @NonNull
    private LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
