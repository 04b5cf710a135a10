/*
 * Gives typed access to the twelve required child views of the livetv layout under its FrameLayout
 * root, either by inflating that layout or by binding a view already inflated. Both inflate
 * overloads end in bind, which looks every child up and fails on the first one that is absent, so
 * a binding, once built, never holds a null view. The private constructor only stores what bind
 * found, and getRoot returns the FrameLayout that callers add to their screen.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;

import np.com.geniussystems.android.mobile.iptv.R;

/** Binding for the live TV screen (livetv.xml): player, menu, EPG, channel banner and retry row. */
public final class LivetvBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, as the ViewBinding contract asks; the public
     * fields are set once by the constructor and never change.
     */
    private final FrameLayout rootView;
    public final TextView tvChannelNumberToPlay;
    public final LinearLayout llMenu;
    public final FrameLayout playerLayout;
    public final FrameLayout epgLayout;
    public final LinearLayout llChannelInfo;
    public final TextView tvChannelNumber;
    public final TextView tvChannelName;
    public final FrameLayout flBannerAd;
    public final LinearLayout llRetry;
    public final TextView tvRetryTimer;
    public final SimpleDraweeView ivWatermark;
    public final SimpleDraweeView ivBackground;

    private LivetvBinding(@NonNull FrameLayout rootView, @NonNull TextView tvChannelNumberToPlay, @NonNull LinearLayout llMenu, @NonNull FrameLayout playerLayout, @NonNull FrameLayout epgLayout, @NonNull LinearLayout llChannelInfo, @NonNull TextView tvChannelNumber, @NonNull TextView tvChannelName, @NonNull FrameLayout flBannerAd, @NonNull LinearLayout llRetry, @NonNull TextView tvRetryTimer, @NonNull SimpleDraweeView ivWatermark, @NonNull SimpleDraweeView ivBackground) {
        this.rootView = rootView;
        this.tvChannelNumberToPlay = tvChannelNumberToPlay;
        this.llMenu = llMenu;
        this.playerLayout = playerLayout;
        this.epgLayout = epgLayout;
        this.llChannelInfo = llChannelInfo;
        this.tvChannelNumber = tvChannelNumber;
        this.tvChannelName = tvChannelName;
        this.flBannerAd = flBannerAd;
        this.llRetry = llRetry;
        this.tvRetryTimer = tvRetryTimer;
        this.ivWatermark = ivWatermark;
        this.ivBackground = ivBackground;
    }

    @Override
    public @NonNull FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no container to resolve the root's layout_ attributes
     * against, so those are dropped from the root view.
     */
    public static @NonNull LivetvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must not be null when attachToParent is true, or addView throws.
     */
    public static @NonNull LivetvBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToParent false lets the root take layout params from
        // parent without being added; the addView below attaches it only when asked, and bind runs
        // in either case.
        View root = inflater.inflate(R.layout.livetv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Creates a binding for an already inflated livetv layout.
     *
     * @throws NullPointerException if a required child view is missing.
     */
    public static @NonNull LivetvBinding bind(@NonNull View rootView) {
        // Children are looked up in a fixed order, tvChannelNumberToPlay first and ivBackground
        // last, and id is set before each search, so after a break it holds the id of the first
        // missing view. For example, if llRetry is absent, the eight views before it are found,
        // tvRetryTimer and the two images are never searched, and the exception names llRetry.
        int id;
        missingId: {
            id = R.id.tvChannelNumberToPlay;
            TextView tvChannelNumberToPlay = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelNumberToPlay == null) {
                break missingId;
            }
            id = R.id.llMenu;
            LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
            if (llMenu == null) {
                break missingId;
            }
            id = R.id.playerLayout;
            FrameLayout playerLayout = ViewBindings.findChildViewById(rootView, id);
            if (playerLayout == null) {
                break missingId;
            }
            id = R.id.epgLayout;
            FrameLayout epgLayout = ViewBindings.findChildViewById(rootView, id);
            if (epgLayout == null) {
                break missingId;
            }
            id = R.id.llChannelInfo;
            LinearLayout llChannelInfo = ViewBindings.findChildViewById(rootView, id);
            if (llChannelInfo == null) {
                break missingId;
            }
            id = R.id.tvChannelNumber;
            TextView tvChannelNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelNumber == null) {
                break missingId;
            }
            id = R.id.tvChannelName;
            TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelName == null) {
                break missingId;
            }
            id = R.id.flBannerAd;
            FrameLayout flBannerAd = ViewBindings.findChildViewById(rootView, id);
            if (flBannerAd == null) {
                break missingId;
            }
            id = R.id.llRetry;
            LinearLayout llRetry = ViewBindings.findChildViewById(rootView, id);
            if (llRetry == null) {
                break missingId;
            }
            id = R.id.tvRetryTimer;
            TextView tvRetryTimer = ViewBindings.findChildViewById(rootView, id);
            if (tvRetryTimer == null) {
                break missingId;
            }
            id = R.id.ivWatermark;
            SimpleDraweeView ivWatermark = ViewBindings.findChildViewById(rootView, id);
            if (ivWatermark == null) {
                break missingId;
            }
            id = R.id.ivBackground;
            SimpleDraweeView ivBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivBackground == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if rootView is not a FrameLayout.
            return new LivetvBinding((FrameLayout) rootView, tvChannelNumberToPlay, llMenu, playerLayout, epgLayout, llChannelInfo, tvChannelNumber, tvChannelName, flBannerAd, llRetry, tvRetryTimer, ivWatermark, ivBackground);
        }
        // getResourceName turns the failing id into its package:id/name form for the message; an
        // id that is not a resource would make it throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
