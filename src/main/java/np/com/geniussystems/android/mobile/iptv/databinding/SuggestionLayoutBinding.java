/*
 * Wraps a ConstraintLayout with no bound children. bind only checks for null and casts the view to
 * build the instance, and getRoot returns that view.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class SuggestionLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    private SuggestionLayoutBinding(@NonNull ConstraintLayout rootView) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SuggestionLayoutBinding bind(@NonNull View rootView) {
        // A null argument gives a NullPointerException with the message rootView. A view that is
        // not a ConstraintLayout fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SuggestionLayoutBinding((ConstraintLayout) rootView);
    }
}
