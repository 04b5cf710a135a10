/*
 * Binds the login screen layout. inflate builds the view tree from
 * AppResources.layout.loginActivity and passes its root to bind, which looks up the container
 * frame and the loginLogo image by ID. bind stores both, together with the root, as final fields.
 * The one-argument inflate delegates with no parent. bind throws as soon as a required child is
 * not found, so every instance has all three views set.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import np.com.geniussystems.android.mobile.iptv.AppResources;

public final class LoginActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView logo;

    private LoginActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
            @NonNull ImageView logo) {
        this.root = rootView;
        this.container = container;
        this.logo = logo;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching lets it supply layout parameters, and attaching happens
        // separately below. When attachToParent is true, parent must be non-null or addView
        // throws.
        View root = inflater.inflate(AppResources.layout.loginActivity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginActivityBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so breaking out leaves id naming the
        // first missing view. For example, if container is found but loginLogo is not, the
        // exception reports the loginLogo resource name.
        missingId: {
            id = AppResources.ViewIds.container;
            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = AppResources.ViewIds.loginLogo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout; any other type throws
            // ClassCastException here.
            return new LoginActivityBinding((FrameLayout) rootView, container, logo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
