package np.com.geniussystems.android.mobile.iptv.databinding;

import S2.a_2;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * Exposes only the RelativeLayout root; no child views are bound.
 */
public final class ProgressDialogBinding implements a_2 {
    @NonNull
    private RelativeLayout root;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
