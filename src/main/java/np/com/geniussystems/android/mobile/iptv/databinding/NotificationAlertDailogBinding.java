/*
 * Binds a CardView-rooted dialog layout with a title TextView and a message TextView. inflate
 * builds AppResources.layout.notificationAlertDailog and passes the root to bind. bind finds
 * titleText and then messageText by ID and builds the instance only when both exist. Otherwise it
 * throws a NullPointerException naming the first missing ID.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import np.com.geniussystems.android.mobile.iptv.AppResources;

public final class NotificationAlertDailogBinding implements ViewBinding {
    @NonNull
    private final CardView root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    private NotificationAlertDailogBinding(@NonNull CardView rootView, @NonNull TextView titleText,
            @NonNull TextView messageText) {
        this.root = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static NotificationAlertDailogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationAlertDailogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given only for layout parameters. Attaching happens below and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(AppResources.layout.notificationAlertDailog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationAlertDailogBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each search. So if titleText is found but messageText is not, id is
        // left at messageText and that name appears in the exception.
        missingId: {
            id = AppResources.ViewIds.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.messageText;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // The root must be a CardView, or this cast throws ClassCastException.
            return new NotificationAlertDailogBinding((CardView) rootView, titleText, messageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
