/*
 * Wraps the home screen's detail panel so the focused card's title and description can be set
 * through fields. It has only bind: the panel arrives already inflated as part of another layout,
 * and bind looks up its two text views by the ids in AppResources.ViewIds.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.AppResources;

/**
 * Binding for the home's detail panel (an included layout): the focused card's title and text.
 */
public final class LayoutHomeContentDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView detailTitle;

    @NonNull
    public final TextView detailDescription;

    /**
     * Private, so bind is the only way in, and only after both views are found.
     */
    private LayoutHomeContentDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView detailTitle,
            @NonNull TextView detailDescription) {
        this.root = rootView;
        this.detailTitle = detailTitle;
        this.detailDescription = detailDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutHomeContentDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The same int as R.id.detailTitle, read through AppResources.
            id = AppResources.ViewIds.detailTitle;
            TextView detailTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (detailTitle == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailDescription;
            TextView detailDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (detailDescription == null) {
                break missingId;
            }

            // The panel's root must be a LinearLayout, or this cast throws.
            return new LayoutHomeContentDetailBinding((LinearLayout) rootView, detailTitle, detailDescription);
        }
        // For a panel without detailDescription, id still holds that id here and the message ends
        // in id/detailDescription.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
