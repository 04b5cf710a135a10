/*
 * Binds a list item rooted in a RelativeLayout, with an icon inside a frame, a title and a card.
 * inflate builds AppResources.layout.titleIconItem and calls bind. bind looks up icon,
 * iconContainer, title and card by ID in that order and builds the instance only when all four are
 * found. Only the three-argument inflate exists, so callers must give the parent and say whether
 * to attach.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import np.com.geniussystems.android.mobile.iptv.AppResources;

public final class TitleIconItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final FrameLayout iconContainer;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final CardView card;

    private TitleIconItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
            @NonNull FrameLayout iconContainer, @NonNull TextView titleText,
            @NonNull CardView card) {
        this.root = rootView;
        this.icon = icon;
        this.iconContainer = iconContainer;
        this.titleText = titleText;
        this.card = card;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static TitleIconItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching gives the root parent-based layout parameters. When
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(AppResources.layout.titleIconItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleIconItemBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the current lookup so the thrown message can name the first missing view. For
        // example, a layout with icon and iconContainer but no itemTitleText fails on that ID, and
        // the card is never searched.
        missingId: {
            id = AppResources.ViewIds.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = AppResources.ViewIds.iconContainer;
            FrameLayout iconContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (iconContainer == null) {
                break missingId;
            }

            // The titleText field is filled from the itemTitleText ID, so the field name and the
            // resource ID differ.
            id = AppResources.ViewIds.itemTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.card;
            CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new TitleIconItemBinding((RelativeLayout) rootView, icon, iconContainer,
                    titleText, card);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
