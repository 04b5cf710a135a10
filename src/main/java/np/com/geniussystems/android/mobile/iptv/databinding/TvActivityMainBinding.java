/*
 * Binds the main TV screen layout: a FrameLayout root with frames, images, a SimpleDraweeView
 * poster, a corner label, a title and a progress bar. inflate builds
 * AppResources.layout.tvActivityMain and passes its root to bind. bind resolves eleven of the
 * twelve view fields by ID in a fixed order and throws a NullPointerException naming the first
 * missing ID. The twelfth field, content, is the root itself. Several fields are filled from IDs
 * whose names differ from the field names.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.czy1121.view.CornerLabelView;

import np.com.geniussystems.android.mobile.iptv.AppResources;

public final class TvActivityMainBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final CornerLabelView cornerLabel;

    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final FrameLayout rightFrame;

    /**
     * image1 is filled from the logo ID, not from an ID named after the field.
     */
    @NonNull
    public final ImageView image1;

    /**
     * badge is filled from the background ID.
     */
    @NonNull
    public final ImageView badge;

    @NonNull
    public final SimpleDraweeView poster;

    @NonNull
    public final FrameLayout overlay;

    /**
     * content refers to the root FrameLayout itself, so getRoot() and content return the same
     * object.
     */
    @NonNull
    public final FrameLayout content;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView ivPromotion;

    @NonNull
    public final ImageView ivWaterMark;

    @NonNull
    public final ProgressBar progressBar;

    private TvActivityMainBinding(@NonNull FrameLayout rootView, @NonNull CornerLabelView cornerLabel,
            @NonNull FrameLayout leftFrame, @NonNull FrameLayout rightFrame,
            @NonNull ImageView image1, @NonNull ImageView badge, @NonNull SimpleDraweeView poster,
            @NonNull FrameLayout overlay, @NonNull FrameLayout content,
            @NonNull TextView titleText, @NonNull ImageView ivPromotion,
            @NonNull ImageView ivWaterMark, @NonNull ProgressBar progressBar) {
        this.root = rootView;
        this.cornerLabel = cornerLabel;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.image1 = image1;
        this.badge = badge;
        this.poster = poster;
        this.overlay = overlay;
        this.content = content;
        this.titleText = titleText;
        this.ivPromotion = ivPromotion;
        this.ivWaterMark = ivWaterMark;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static TvActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TvActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching gives the root parent-based layout
        // parameters. When attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(AppResources.layout.tvActivityMain, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes its ID to id first, so after a break the message names the failed
        // view. For example, if cornerLabel, leftFrame and rightFrame are found but the logo ID is
        // not, the exception reports logo, and poster onward are never searched.
        missingId: {
            id = AppResources.ViewIds.cornerLabel;
            CornerLabelView cornerLabel = (CornerLabelView) ViewBindings.findChildViewById(rootView, id);
            if (cornerLabel == null) {
                break missingId;
            }

            id = AppResources.ViewIds.leftFrame;
            FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (leftFrame == null) {
                break missingId;
            }

            id = AppResources.ViewIds.rightFrame;
            FrameLayout rightFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (rightFrame == null) {
                break missingId;
            }

            // The logo and background IDs are the same ones SplashActivityBinding resolves; here
            // they fill image1 and badge.
            id = AppResources.ViewIds.logo;
            ImageView image1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image1 == null) {
                break missingId;
            }

            id = AppResources.ViewIds.background;
            ImageView badge = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = AppResources.ViewIds.poster;
            SimpleDraweeView poster = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
            if (poster == null) {
                break missingId;
            }

            id = AppResources.ViewIds.overlay;
            FrameLayout overlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            // No lookup and no change to id happen here. content is the root cast to FrameLayout,
            // and this cast throws ClassCastException before titleText and the later views are
            // searched if the root is another type.
            FrameLayout content = (FrameLayout) rootView;

            // titleText comes from the mainTitleText ID.
            id = AppResources.ViewIds.mainTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.ivPromotion;
            ImageView ivPromotion = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPromotion == null) {
                break missingId;
            }

            id = AppResources.ViewIds.ivWaterMark;
            ImageView ivWaterMark = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivWaterMark == null) {
                break missingId;
            }

            id = AppResources.ViewIds.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // rootView is passed both as root and as content, and the cast repeats the one already
            // made for content.
            return new TvActivityMainBinding((FrameLayout) rootView, cornerLabel, leftFrame,
                    rightFrame, image1, badge, poster, overlay, content, titleText, ivPromotion,
                    ivWaterMark, progressBar);
        }
        // This is reached only through a break. getResourceName converts the numeric ID left in id
        // into its full package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
