/*
 * Binds the splash screen layout. inflate builds AppResources.layout.splashActivity and sends its
 * root to bind, which resolves the logo image, the background image and the title text by ID in
 * that order. The resulting instance keeps these three views and the FrameLayout root as final
 * fields. If any of the three views is absent, bind throws instead of returning.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import np.com.geniussystems.android.mobile.iptv.AppResources;

public final class SplashActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final ImageView background;

    @NonNull
    public final TextView title;

    private SplashActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView logo,
            @NonNull ImageView background, @NonNull TextView title) {
        this.root = rootView;
        this.logo = logo;
        this.background = background;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. Attaching is done next and requires a
        // non-null parent when attachToParent is true, or addView throws.
        View root = inflater.inflate(AppResources.layout.splashActivity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashActivityBinding bind(@NonNull View rootView) {
        int id;
        // id records the ID being searched, so after a break the message names the view that
        // failed. For example, with logo and background present but title absent, the error
        // reports the title resource and no instance is built.
        missingId: {
            id = AppResources.ViewIds.logo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = AppResources.ViewIds.background;
            ImageView background = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = AppResources.ViewIds.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new SplashActivityBinding((FrameLayout) rootView, logo, background, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
