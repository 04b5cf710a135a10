/*
 * Wraps an inflated item_channel_simple row, exposing its title text and on/off switch. It takes
 * the same path as ItemChannelDetailBinding but reads textTitle in place of textCategory: inflate
 * passes the new root to bind, which finds textTitle then switchStatus and returns the binding or
 * throws naming the first one missing.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Binding for R.layout.item_channel_simple: an app with one home-screen channel, its name and the channel's on/off switch.
 */
public final class ItemChannelSimpleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final Switch switchStatus;

    /**
     * Only bind calls this, after both lookups succeed, so neither field is null.
     */
    private ItemChannelSimpleBinding(@NonNull LinearLayout rootView, @NonNull TextView textTitle, @NonNull Switch switchStatus) {
        this.rootView = rootView;
        this.textTitle = textTitle;
        this.switchStatus = switchStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChannelSimpleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChannelSimpleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the step below, so the parent only supplies layout params here;
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_channel_simple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChannelSimpleBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.textTitle;
            TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            // Looked up only once textTitle was found, so a row missing both views reports
            // textTitle.
            id = R.id.switchStatus;
            Switch switchStatus = (Switch) ViewBindings.findChildViewById(rootView, id);
            if (switchStatus == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws.
            return new ItemChannelSimpleBinding((LinearLayout) rootView, textTitle, switchStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
