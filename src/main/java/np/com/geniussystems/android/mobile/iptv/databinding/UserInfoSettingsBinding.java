/*
 * Binds the user_info_settings layout, whose root FrameLayout is its only view; inflate builds
 * that view and passes the root to bind, which just casts and stores it.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Binding for R.layout.user_info_settings: the user-info settings screen, which holds its guided-step fragment.
 */
public final class UserInfoSettingsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private UserInfoSettingsBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserInfoSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserInfoSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and added by hand only when attachToParent is set; a null
        // parent with attachToParent true makes addView throw.
        View root = inflater.inflate(R.layout.user_info_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserInfoSettingsBinding bind(@NonNull View rootView) {
        // With no child views to look up, this null check and the cast below are the only failures
        // bind can hit; a root that is not a FrameLayout throws ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new UserInfoSettingsBinding((FrameLayout) rootView);
    }
}
