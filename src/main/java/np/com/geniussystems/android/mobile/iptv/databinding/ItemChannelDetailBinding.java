/*
 * Wraps an inflated item_channel_detail row so adapter code can set its category text and read or
 * set its switch through fields. Unlike its sibling bindings it has no inflate without a parent:
 * callers pass a parent (which may be null) and say whether to attach, and bind then finds
 * textCategory and switchStatus or throws naming the first one missing.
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
 * Binding for R.layout.item_channel_detail: one channel row, its category name and its on/off
 * switch.
 */
public final class ItemChannelDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textCategory;

    @NonNull
    public final Switch switchStatus;

    private ItemChannelDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView textCategory,
            @NonNull Switch switchStatus) {
        this.rootView = rootView;
        this.textCategory = textCategory;
        this.switchStatus = switchStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChannelDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added only when attachToParent is true, which then
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_channel_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChannelDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.textCategory;
            TextView textCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textCategory == null) {
                break missingId;
            }

            id = R.id.switchStatus;
            // The cast expects the framework Switch; any other view type under this id throws
            // ClassCastException.
            Switch switchStatus = (Switch) ViewBindings.findChildViewById(rootView, id);
            if (switchStatus == null) {
                break missingId;
            }

            return new ItemChannelDetailBinding((LinearLayout) rootView, textCategory, switchStatus);
        }
        // Reached only by a break, with id still naming the missing view, for example ending in
        // id/switchStatus when only the switch is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
