/*
 * Wraps an inflated hover_card_view so callers reach its views through typed fields instead of
 * repeated lookups. Both inflate overloads inflate without attaching, add the root to the parent
 * themselves when asked, and hand the root to bind; bind finds each required view below the root
 * in a fixed order and builds the binding, or throws naming the first view that is missing. The
 * binding holds only view references and no other state.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Binding for R.layout.hover_card_view: the details shown over a focused card (title, rating, duration, price or watch icon, description).
 */
public final class HoverCardViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout secondaryInfo;

    @NonNull
    public final TextView ratingText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final ImageView blockedIcon;

    @NonNull
    public final LinearLayout detailsContainer;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final ImageView watchIcon;

    @NonNull
    public final TextView descriptionText;

    /**
     * Private: bind is the only caller, after every view has been found, so no field is ever null.
     */
    private HoverCardViewBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull LinearLayout secondaryInfo, @NonNull TextView ratingText, @NonNull TextView durationText, @NonNull ImageView blockedIcon, @NonNull LinearLayout detailsContainer, @NonNull TextView priceText, @NonNull ImageView watchIcon, @NonNull TextView descriptionText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.secondaryInfo = secondaryInfo;
        this.ratingText = ratingText;
        this.durationText = durationText;
        this.blockedIcon = blockedIcon;
        this.detailsContainer = detailsContainer;
        this.priceText = priceText;
        this.watchIcon = watchIcon;
        this.descriptionText = descriptionText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_* attributes from the XML are ignored and
     * nothing is attached.
     */
    @NonNull
    public static HoverCardViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HoverCardViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root's layout attributes be read for
        // that parent's type; attachToParent true with a null parent ends in a
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.hover_card_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HoverCardViewBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block is a single exit for any missing view: each failed lookup breaks out
        // with id still set to the view it was looking for.
        missingId: {
            id = R.id.titleText;
            // findChildViewById searches below rootView, not rootView itself; the cast throws
            // ClassCastException if the view with this id is of another type.
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.secondaryInfo;
            LinearLayout secondaryInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondaryInfo == null) {
                break missingId;
            }

            id = R.id.ratingText;
            TextView ratingText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (ratingText == null) {
                break missingId;
            }

            id = R.id.durationText;
            TextView durationText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = R.id.blockedIcon;
            ImageView blockedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (blockedIcon == null) {
                break missingId;
            }

            id = R.id.detailsContainer;
            LinearLayout detailsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (detailsContainer == null) {
                break missingId;
            }

            id = R.id.priceText;
            TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.watchIcon;
            ImageView watchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (watchIcon == null) {
                break missingId;
            }

            id = R.id.descriptionText;
            TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            // The layout's root element must be a LinearLayout, or this cast throws.
            return new HoverCardViewBinding((LinearLayout) rootView, titleText, secondaryInfo, ratingText, durationText, blockedIcon, detailsContainer, priceText, watchIcon, descriptionText);
        }
        // For example, if ratingText is absent, titleText and secondaryInfo pass, id is
        // R.id.ratingText at the break, and the message ends in id/ratingText; the views after it
        // are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
