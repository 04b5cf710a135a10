package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

/**
 * Minimal ViewBinding whose getRoot returns the private CardView root field; no inflate or bind
 * factory is provided.
 */
public final class TitleIconItemNewBinding implements ViewBinding {
    @NonNull
    private CardView root;

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }
}
