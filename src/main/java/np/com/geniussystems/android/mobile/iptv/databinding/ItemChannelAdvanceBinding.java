/*
 * Wraps an inflated item_channel_advance row, giving typed access to its two text views. inflate
 * inflates the row and passes its root to bind, which looks up textTitle and then textCount and
 * either returns the binding or throws naming the first one missing.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Binding for R.layout.item_channel_advance: an app with several home-screen channels, its name and how many, opening their list.
 */
public final class ItemChannelAdvanceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final TextView textCount;

    private ItemChannelAdvanceBinding(@NonNull LinearLayout rootView, @NonNull TextView textTitle, @NonNull TextView textCount) {
        this.rootView = rootView;
        this.textTitle = textTitle;
        this.textCount = textCount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChannelAdvanceBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes are dropped and the row is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChannelAdvanceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation; when attachToParent is true the root is added
        // afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_channel_advance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChannelAdvanceBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last id tried, so the exception names the view that broke out; a row
        // without textCount throws with a name ending in id/textCount.
        missingId: {
            id = R.id.textTitle;
            TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.textCount;
            TextView textCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textCount == null) {
                break missingId;
            }

            // Throws ClassCastException unless the row's root is a LinearLayout.
            return new ItemChannelAdvanceBinding((LinearLayout) rootView, textTitle, textCount);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
