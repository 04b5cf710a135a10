package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Binding for the movies detail layout; it only holds the root view.
 */
public final class ActivityMoviesDetailBinding implements ViewBinding {
    private FrameLayout root;

    private ActivityMoviesDetailBinding(FrameLayout root) {
        this.root = root;
    }

    /** Inflates the movies detail layout. */
    public static ActivityMoviesDetailBinding inflate(LayoutInflater inflater) {
        return new ActivityMoviesDetailBinding((FrameLayout) inflater.inflate(R.layout.activity_movies_detail, null, false));
    }

    /** Returns the root view. */
    @Override
    public FrameLayout getRoot() {
        // The override returns FrameLayout, so callers need no cast.
        return this.root;
    }
}
