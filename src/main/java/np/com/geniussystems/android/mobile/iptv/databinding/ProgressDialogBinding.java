/*
 * Minimal ViewBinding whose getRoot returns the private RelativeLayout root field; no inflate or
 * bind factory is provided.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public final class ProgressDialogBinding implements ViewBinding {
    @NonNull
    private RelativeLayout root;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
